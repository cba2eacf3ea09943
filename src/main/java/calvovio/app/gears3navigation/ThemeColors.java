/*
 * Builds one static lookup table of theme data in a single pass. initThemes creates eight pairs of
 * maps, each pair being an Integer map filled by twenty puts and a String map filled by six puts,
 * and stores every map in themeColors under a key decoded at run time. Every key and every string
 * value passes through StringLookup.decode, so the actual names depend entirely on that decoder. A
 * color map and its localization map are linked only by being built one after the other, not by
 * anything in the data. Callers must run initThemes before reading the table and must cast each
 * raw Map value themselves.
 */
package calvovio.app.gears3navigation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import strings.StringLookup;

/**
 * Declared abstract and made up only of static members, so it cannot be instantiated directly and
 * serves purely as a holder for the table.
 */
public abstract class ThemeColors {
    /**
     * The raw Map value type lets Map<String,Integer> and Map<String,String> share one table, so a
     * reader gets an unchecked Map and must know which kind a given key holds. Before initThemes
     * runs the table is an empty map, so lookups return null instead of throwing.
     */
    public static HashMap<String, Map> themeColors = new HashMap<>();
    public static void initThemes() {
        // The table object is replaced rather than cleared. A caller that kept a reference from an
        // earlier call keeps seeing the old maps, and repeated calls never mix stale entries into
        // the new table.
        themeColors = new HashMap<>();
        // The map object itself is stored in the table, not a snapshot, so any later put into it
        // would still be visible through themeColors.
        Map<String, Integer> themeColorCheap = new HashMap<>();
        // Values come from a small set, here -2, -1 and -16777216. In 32-bit two's complement
        // these are 0xFFFFFFFE, 0xFFFFFFFF and 0xFF000000; they are boxed to Integer exactly as
        // written.
        themeColorCheap.put(StringLookup.decode(-12436334096901L), -2);
        themeColorCheap.put(StringLookup.decode(-12629607625221L), -1);
        themeColorCheap.put(StringLookup.decode(-12565183115781L), -2);
        themeColorCheap.put(StringLookup.decode(-12225880699397L), -2);
        themeColorCheap.put(StringLookup.decode(-12161456189957L), -1);
        themeColorCheap.put(StringLookup.decode(-12354729718277L), -2);
        themeColorCheap.put(StringLookup.decode(-12238765601285L), -2);
        themeColorCheap.put(StringLookup.decode(-9704734896645L), -1);
        themeColorCheap.put(StringLookup.decode(-9644605354501L), -2);
        themeColorCheap.put(StringLookup.decode(-9807814111749L), -2);
        themeColorCheap.put(StringLookup.decode(-9786339275269L), -1);
        themeColorCheap.put(StringLookup.decode(-9438446924293L), -2);
        themeColorCheap.put(StringLookup.decode(-9365432480261L), -2);
        themeColorCheap.put(StringLookup.decode(-9532936204805L), -1);
        themeColorCheap.put(StringLookup.decode(-9202223723013L), -2);
        themeColorCheap.put(StringLookup.decode(-9318187840005L), -2);

        // The blank line has no effect; these puts go into the same map. If any decoded key equals
        // an earlier one in this map, the later put overwrites it, so the map can end up with
        // fewer than twenty entries.
        themeColorCheap.put(StringLookup.decode(-9305302938117L), -1);
        themeColorCheap.put(StringLookup.decode(-9240878428677L), -2);
        themeColorCheap.put(StringLookup.decode(-8832856535557L), -16777216);
        themeColorCheap.put(StringLookup.decode(-8798496797189L), -1);
        // The table key is decoded independently of the entry keys. HashMap.put overwrites
        // silently, so if this key collided with another table key, one of the two stored maps
        // would be replaced with no error.
        themeColors.put(StringLookup.decode(-9047604900357L), themeColorCheap);

        // Localization maps hold decoded strings on both sides. Like every other localization map
        // here, this one receives six puts.
        Map<String, String> themeLocalizationCheap = new HashMap<>();
        themeLocalizationCheap.put(StringLookup.decode(-9034719998469L), StringLookup.decode(-8935935750661L));
        themeLocalizationCheap.put(StringLookup.decode(-8961705554437L), StringLookup.decode(-10808541491717L));
        themeLocalizationCheap.put(StringLookup.decode(-10765591818757L), StringLookup.decode(-10744116982277L));
        themeLocalizationCheap.put(StringLookup.decode(-10976045216261L), StringLookup.decode(-10903030772229L));
        themeLocalizationCheap.put(StringLookup.decode(-10860081099269L), StringLookup.decode(-10572318290437L));
        themeLocalizationCheap.put(StringLookup.decode(-10529368617477L), StringLookup.decode(-10507893780997L));
        // This key must differ from themeColorCheap's key; otherwise one of the two theme maps
        // is lost.
        themeColors.put(StringLookup.decode(-10452059206149L), themeLocalizationCheap);
        // Walk uses a wider spread of values than Cheap: -398025, -10329502, -957549 and -9391390
        // appear alongside -2, -1 and -16777216.
        Map<String, Integer> themeColorWalk = new HashMap<>();

        themeColorWalk.put(StringLookup.decode(-10718347178501L), -2);
        themeColorWalk.put(StringLookup.decode(-10636742799877L), -398025);
        themeColorWalk.put(StringLookup.decode(-10297440383493L), -1);
        themeColorWalk.put(StringLookup.decode(-10233015874053L), -2);
        themeColorWalk.put(StringLookup.decode(-10443469271557L), -398025);
        themeColorWalk.put(StringLookup.decode(-10361864892933L), -10329502);
        themeColorWalk.put(StringLookup.decode(-9971022868997L), -2);
        themeColorWalk.put(StringLookup.decode(-9958137967109L), -398025);
        themeColorWalk.put(StringLookup.decode(-10168591364613L), -10329502);
        themeColorWalk.put(StringLookup.decode(-10035447378437L), -2);
        themeColorWalk.put(StringLookup.decode(-16297509696005L), -957549);
        themeColorWalk.put(StringLookup.decode(-16237380153861L), -1);
        themeColorWalk.put(StringLookup.decode(-16400588911109L), -2);
        themeColorWalk.put(StringLookup.decode(-16052696560133L), -398025);
        themeColorWalk.put(StringLookup.decode(-16031221723653L), -10329502);
        themeColorWalk.put(StringLookup.decode(-15975387148805L), -2);
        themeColorWalk.put(StringLookup.decode(-16125711004165L), -9391390);
        themeColorWalk.put(StringLookup.decode(-15743458914821L), -1);
        themeColorWalk.put(StringLookup.decode(-15910962639365L), -16777216);
        themeColorWalk.put(StringLookup.decode(-15876602900997L), -9391390);
        // The order of insertion into themeColors has no effect on lookups, since a HashMap keeps
        // no order; only distinct keys matter.
        themeColors.put(StringLookup.decode(-15850833097221L), themeColorWalk);

        // Built the same way as the other localization maps, from six decoded key/value pairs.
        Map<String, String> themeLocalizationWalk = new HashMap<>();
        themeLocalizationWalk.put(StringLookup.decode(-15502940746245L), StringLookup.decode(-15472875975173L));
        themeLocalizationWalk.put(StringLookup.decode(-15438516236805L), StringLookup.decode(-15636084732421L));
        themeLocalizationWalk.put(StringLookup.decode(-15601724994053L), StringLookup.decode(-15580250157573L));
        themeLocalizationWalk.put(StringLookup.decode(-15545890419205L), StringLookup.decode(-17397021323781L));
        themeLocalizationWalk.put(StringLookup.decode(-17362661585413L), StringLookup.decode(-17349776683525L));
        themeLocalizationWalk.put(StringLookup.decode(-17590294852101L), StringLookup.decode(-17500100538885L));
        themeColors.put(StringLookup.decode(-17512985440773L), themeLocalizationWalk);

        // Blank lines split Transit's twenty puts into runs of nine, six and five, but the
        // grouping is visual only and every put goes into the same map. Values are -2, -16640,
        // -16777216, -5439744 and -8271740.
        Map<String, Integer> themeColorTransit = new HashMap<>();

        themeColorTransit.put(StringLookup.decode(-17169388057093L), -2);
        themeColorTransit.put(StringLookup.decode(-17087783678469L), -16640);
        themeColorTransit.put(StringLookup.decode(-17298237075973L), -16777216);
        themeColorTransit.put(StringLookup.decode(-17233812566533L), -2);
        themeColorTransit.put(StringLookup.decode(-16894510150149L), -16640);
        themeColorTransit.put(StringLookup.decode(-16812905771525L), -16777216);
        themeColorTransit.put(StringLookup.decode(-17040539038213L), -2);
        themeColorTransit.put(StringLookup.decode(-16911690019333L), -5439744);
        themeColorTransit.put(StringLookup.decode(-16576682570245L),-16777216);

        themeColorTransit.put(StringLookup.decode(-16739891327493L), -2);
        themeColorTransit.put(StringLookup.decode(-16718416491013L), -16640);
        themeColorTransit.put(StringLookup.decode(-16645402046981L), -16777216);
        themeColorTransit.put(StringLookup.decode(-14098486440453L), -2);
        themeColorTransit.put(StringLookup.decode(-14265990164997L), -5439744);
        themeColorTransit.put(StringLookup.decode(-14210155590149L), -16777216);

        themeColorTransit.put(StringLookup.decode(-13845083369989L),-2);
        themeColorTransit.put(StringLookup.decode(-13763478991365L), -16640);
        themeColorTransit.put(StringLookup.decode(-13973932388869L),-16777216);
        themeColorTransit.put(StringLookup.decode(-13909507879429L), -16777216);
        themeColorTransit.put(StringLookup.decode(-13600270234117L), -8271740);

        // Like every color map in this method, it is filled completely before being stored and is
        // not touched afterwards.
        themeColors.put(StringLookup.decode(-13505780953605L), themeColorTransit);

        Map<String, String> themeLocalizationTransit = new HashMap<>();
        Locale.getDefault().getLanguage();

            themeLocalizationTransit.put(StringLookup.decode(-13488601084421L), StringLookup.decode(-13681874612741L));
            themeLocalizationTransit.put(StringLookup.decode(-13699054481925L), StringLookup.decode(-13621745070597L));
            themeLocalizationTransit.put(StringLookup.decode(-13638924939781L), StringLookup.decode(-13325392327173L));
            themeLocalizationTransit.put(StringLookup.decode(-13273852719621L), StringLookup.decode(-13218018144773L));
            themeLocalizationTransit.put(StringLookup.decode(-13441356444165L), StringLookup.decode(-13411291673093L));
            themeLocalizationTransit.put(StringLookup.decode(-13428471542277L), StringLookup.decode(-13355457098245L));

        themeColors.put(StringLookup.decode(-13351162130949L), themeLocalizationTransit);

        // Cross is filled mostly in triplets of -2, -1 and -16777216; -15382113 takes the place of
        // -2 in two of those triplets.
        Map<String, Integer> themeColorCross = new HashMap<>();

        themeColorCross.put(StringLookup.decode(-15210882970117L), -2);
        themeColorCross.put(StringLookup.decode(-15129278591493L), -1);
        themeColorCross.put(StringLookup.decode(-15339731988997L), -16777216);
        themeColorCross.put(StringLookup.decode(-15275307479557L), -2);
        themeColorCross.put(StringLookup.decode(-14936005063173L), -1);
        themeColorCross.put(StringLookup.decode(-14854400684549L), -16777216);
        themeColorCross.put(StringLookup.decode(-15082033951237L), -2);
        themeColorCross.put(StringLookup.decode(-14678307025413L), -1);
        themeColorCross.put(StringLookup.decode(-14618177483269L), -16777216);

        themeColorCross.put(StringLookup.decode(-14781386240517L), -2);
        themeColorCross.put(StringLookup.decode(-14759911404037L), -1);
        themeColorCross.put(StringLookup.decode(-14412019053061L), -16777216);
        themeColorCross.put(StringLookup.decode(-14339004609029L), -15382113);
        themeColorCross.put(StringLookup.decode(-14506508333573L), -1);
        themeColorCross.put(StringLookup.decode(-14450673758725L), -16777216);

        themeColorCross.put(StringLookup.decode(-20682671305221L), -2);
        themeColorCross.put(StringLookup.decode(-20875944833541L), -1);
        themeColorCross.put(StringLookup.decode(-20811520324101L), -16777216);
        themeColorCross.put(StringLookup.decode(-20472217907717L), -15382113);
        themeColorCross.put(StringLookup.decode(-20437858169349L), -1);

        // Lookups must use the exact decoded string; any other spelling of the name returns null
        // from the table.
        themeColors.put(StringLookup.decode(-20343368888837L), themeColorCross);

        // Six decoded pairs, the same shape as every other localization map.
        Map<String, String> themeLocalizationCross = new HashMap<>();
        themeLocalizationCross.put(StringLookup.decode(-20583887057413L), StringLookup.decode(-20571002155525L));
        themeLocalizationCross.put(StringLookup.decode(-20528052482565L), StringLookup.decode(-20175865164293L));
        themeLocalizationCross.put(StringLookup.decode(-20201634968069L), StringLookup.decode(-20162980262405L));
        themeLocalizationCross.put(StringLookup.decode(-20120030589445L), StringLookup.decode(-20339073921541L));
        themeLocalizationCross.put(StringLookup.decode(-20296124248581L), StringLookup.decode(-20266059477509L));
        themeLocalizationCross.put(StringLookup.decode(-20223109804549L), StringLookup.decode(-19875217453573L));
        // This key must decode to a different string from the one used for themeColorCross, or the
        // Cross color map is replaced by these strings.
        themeColors.put(StringLookup.decode(-21576024502789L), themeLocalizationCross);

        // Crossground starts with -16777216 where most maps start with -2, uses -1031112 once, and
        // otherwise holds only -1 and -16777216.
        Map<String, Integer> themeColorCrossground = new HashMap<>();

        themeColorCrossground.put(StringLookup.decode(-21477240254981L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-21687693652485L), -1);
        themeColorCrossground.put(StringLookup.decode(-21674808750597L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-21283966726661L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-21202362348037L), -1);
        themeColorCrossground.put(StringLookup.decode(-21412815745541L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-21348391236101L), -16777216);

        themeColorCrossground.put(StringLookup.decode(-21013383787013L), -1031112);
        themeColorCrossground.put(StringLookup.decode(-20953254244869L), -1);
        themeColorCrossground.put(StringLookup.decode(-21116463002117L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-21043448558085L), -1);

        themeColorCrossground.put(StringLookup.decode(-18548072559109L),-16777216);
        themeColorCrossground.put(StringLookup.decode(-18423518507525L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-18642561839621L), -1);
        themeColorCrossground.put(StringLookup.decode(-18260309750277L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-18152935567877L),-16777216);
        themeColorCrossground.put(StringLookup.decode(-18363388965381L), -1);
        themeColorCrossground.put(StringLookup.decode(-18281784586757L), -16777216);
        themeColorCrossground.put(StringLookup.decode(-17959662039557L),-16777216);
        themeColorCrossground.put(StringLookup.decode(-17925302301189L),-1);

        // Stored under its own decoded key, which is separate from themeLocalizationCrossground's
        // key.
        themeColors.put(StringLookup.decode(-17899532497413L), themeColorCrossground);

        // Filled only after themeColorCrossground is already in the table; the two maps share no
        // entries.
        Map<String, String> themeLocalizationCrossground = new HashMap<>();

        themeLocalizationCrossground.put(StringLookup.decode(-18097100993029L), StringLookup.decode(-18067036221957L));
        themeLocalizationCrossground.put(StringLookup.decode(-17701964001797L), StringLookup.decode(-17693374067205L));
        themeLocalizationCrossground.put(StringLookup.decode(-17654719361541L), StringLookup.decode(-17839402955269L));
        themeLocalizationCrossground.put(StringLookup.decode(-17800748249605L), StringLookup.decode(-17744913674757L));
        themeLocalizationCrossground.put(StringLookup.decode(-19630404317701L), StringLookup.decode(-19617519415813L));
        themeLocalizationCrossground.put(StringLookup.decode(-19578864710149L), StringLookup.decode(-19780728173061L));

        themeColors.put(StringLookup.decode(-19776433205765L), themeLocalizationCrossground);

        // CrossStation is filled in triplets of -16777216, a middle value and -2, where the middle
        // value is -398025, -1031112, -1 or -10958886. A final pair of -16777216 and -1 ends the
        // map without a trailing -2.
        Map<String, Integer> themeColorCrossStation = new HashMap<>();

        themeColorCrossStation.put(StringLookup.decode(-19720598630917L), -16777216);
        themeColorCrossStation.put(StringLookup.decode(-19364116345349L), -398025);
        themeColorCrossStation.put(StringLookup.decode(-19299691835909L), -2);
        themeColorCrossStation.put(StringLookup.decode(-19510145233413L), -16777216);
        themeColorCrossStation.put(StringLookup.decode(-19445720723973L), -398025);
        themeColorCrossStation.put(StringLookup.decode(-19089238438405L), -2);

        themeColorCrossStation.put(StringLookup.decode(-18973274321413L), -16777216);
        themeColorCrossStation.put(StringLookup.decode(-19188022686213L), -1031112);
        themeColorCrossStation.put(StringLookup.decode(-19127893144069L), -2);
        themeColorCrossStation.put(StringLookup.decode(-18741346087429L), -16777216);
        themeColorCrossStation.put(StringLookup.decode(-18719871250949L), -398025);
        themeColorCrossStation.put(StringLookup.decode(-18921734713861L),-2);

        themeColorCrossStation.put(StringLookup.decode(-18848720269829L),-16777216);
        themeColorCrossStation.put(StringLookup.decode(-25063537947141L),-1);
        themeColorCrossStation.put(StringLookup.decode(-25282581279237L),-2);
        themeColorCrossStation.put(StringLookup.decode(-24848789582341L),-16777216);
        themeColorCrossStation.put(StringLookup.decode(-24835904680453L),-10958886);
        themeColorCrossStation.put(StringLookup.decode(-24771480171013L),-2);

        themeColorCrossStation.put(StringLookup.decode(-24913214091781L), -16777216);
        themeColorCrossStation.put(StringLookup.decode(-24878854353413L), -1);

        // This key and themeLocalizationCrossStation's key must decode to different strings, or one map
        // overwrites the other.
        themeColors.put(StringLookup.decode(-24578206642693L), themeColorCrossStation);


        // Six decoded pairs, filled the same way as the other localization maps.
        Map<String, String> themeLocalizationCrossStation = new HashMap<>();
        themeLocalizationCrossStation.put(StringLookup.decode(-24561026773509L), StringLookup.decode(-24479422394885L));
        themeLocalizationCrossStation.put(StringLookup.decode(-24711350628869L), StringLookup.decode(-24702760694277L));
        themeLocalizationCrossStation.put(StringLookup.decode(-24659811021317L), StringLookup.decode(-24621156315653L));
        themeLocalizationCrossStation.put(StringLookup.decode(-24303328735749L), StringLookup.decode(-24247494160901L));
        themeLocalizationCrossStation.put(StringLookup.decode(-24204544487941L), StringLookup.decode(-24449357623813L));
        themeLocalizationCrossStation.put(StringLookup.decode(-24406407950853L), StringLookup.decode(-24333393506821L));

        themeColors.put(StringLookup.decode(-25729257878021L), themeLocalizationCrossStation);

        // Signal has no blank-line grouping. Besides -16777216, -1 and -2, its only other value is
        // -2740944, which appears three times.
        Map<String, Integer> themeColorSignal = new HashMap<>();
        themeColorSignal.put(StringLookup.decode(-25389955461637L), -16777216);
        themeColorSignal.put(StringLookup.decode(-25308351083013L), -1);
        themeColorSignal.put(StringLookup.decode(-25518804480517L), -16777216);
        themeColorSignal.put(StringLookup.decode(-25454379971077L), -2740944);
        themeColorSignal.put(StringLookup.decode(-22916054299141L), -1);
        themeColorSignal.put(StringLookup.decode(-22834449920517L),-2);
        themeColorSignal.put(StringLookup.decode(-22993363710469L),-2740944);
        themeColorSignal.put(StringLookup.decode(-22658356261381L),-1);
        themeColorSignal.put(StringLookup.decode(-22598226719237L),-2);
        themeColorSignal.put(StringLookup.decode(-22761435476485L),-2740944);
        themeColorSignal.put(StringLookup.decode(-22739960640005L),-1);
        themeColorSignal.put(StringLookup.decode(-22392068289029L),-2);
        themeColorSignal.put(StringLookup.decode(-22319053844997L),-1);
        themeColorSignal.put(StringLookup.decode(-22486557569541L), -16777216);
        themeColorSignal.put(StringLookup.decode(-22430722994693L),-2);
        themeColorSignal.put(StringLookup.decode(-21996931297797L),-16777216);
        themeColorSignal.put(StringLookup.decode(-22258924302853L),-1);
        themeColorSignal.put(StringLookup.decode(-22194499793413L),-2);
        themeColorSignal.put(StringLookup.decode(-23985501155845L),-16777216);
        themeColorSignal.put(StringLookup.decode(-23951141417477L), -1);

        // As with every table key, a duplicate of an earlier key would drop the map stored under
        // it.
        themeColors.put(StringLookup.decode(-23925371613701L), themeColorSignal);

        // Six decoded string pairs, separate from the Signal color map above.
        Map<String, String> themeLocalizationSignal = new HashMap<>();

        themeLocalizationSignal.put(StringLookup.decode(-24127235076613L), StringLookup.decode(-24097170305541L));
        themeLocalizationSignal.put(StringLookup.decode(-24054220632581L), StringLookup.decode(-23770752791045L));
        themeLocalizationSignal.put(StringLookup.decode(-23727803118085L), StringLookup.decode(-23706328281605L));
        themeLocalizationSignal.put(StringLookup.decode(-23663378608645L), StringLookup.decode(-23865242071557L));
        themeLocalizationSignal.put(StringLookup.decode(-23822292398597L), StringLookup.decode(-23809407496709L));
        themeLocalizationSignal.put(StringLookup.decode(-23491579916805L), StringLookup.decode(-23401385603589L));

        // The key for Signal's strings is decoded separately from the key for Signal's colors.
        themeColors.put(StringLookup.decode(-521913944683013L), themeLocalizationSignal);

        // MiniTransit uses -2 most often, with -32255 and -10491649 recurring across its runs of
        // six and a closing pair of -16777216 and -1.
        Map<String, Integer> themeColorMiniTransit = new HashMap<>();
        themeColorMiniTransit.put(StringLookup.decode(-521570347299333L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-521488742920709L), -32255);
        themeColorMiniTransit.put(StringLookup.decode(-521699196318213L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-521634771808773L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-521295469392389L), -32255);
        themeColorMiniTransit.put(StringLookup.decode(-521213865013765L),-2);

        themeColorMiniTransit.put(StringLookup.decode(-521441498280453L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-521312649261573L), -10491649);
        themeColorMiniTransit.put(StringLookup.decode(-523176665068037L),-2);
        themeColorMiniTransit.put(StringLookup.decode(-523339873825285L),-2);
        themeColorMiniTransit.put(StringLookup.decode(-523318398988805L),-32255);
        themeColorMiniTransit.put(StringLookup.decode(-523245384544773L),-2);

        themeColorMiniTransit.put(StringLookup.decode(-522897492193797L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-523064995918341L), -10491649);
        themeColorMiniTransit.put(StringLookup.decode(-523009161343493L), -2);
        themeColorMiniTransit.put(StringLookup.decode(-522644089123333L),-2);
        themeColorMiniTransit.put(StringLookup.decode(-522562484744709L),-32255);
        themeColorMiniTransit.put(StringLookup.decode(-522772938142213L),-2);

        themeColorMiniTransit.put(StringLookup.decode(-522708513632773L),-16777216);
        themeColorMiniTransit.put(StringLookup.decode(-522399275987461L),-1);

        // Registered with themeLocalizationMiniTransit as the last pair. Anything that expects all
        // themes to be present must run after this method returns.
        themeColors.put(StringLookup.decode(-522304786706949L), themeColorMiniTransit);
        // Same six-pair localization shape as the other themes.
        Map<String, String> themeLocalizationMiniTransit = new HashMap<>();
        themeLocalizationMiniTransit.put(StringLookup.decode(-522283311870469L), StringLookup.decode(-522528125006341L));
        themeLocalizationMiniTransit.put(StringLookup.decode(-522489470300677L), StringLookup.decode(-522412160889349L));
        themeLocalizationMiniTransit.put(StringLookup.decode(-522425045791237L), StringLookup.decode(-519929669792261L));
        themeLocalizationMiniTransit.put(StringLookup.decode(-519873835217413L), StringLookup.decode(-519818000642565L));
        themeLocalizationMiniTransit.put(StringLookup.decode(-520037043974661L), StringLookup.decode(-520024159072773L));
        themeLocalizationMiniTransit.put(StringLookup.decode(-519968324497925L), StringLookup.decode(-519964029530629L));

        // The final insertion into the table. Like every key here it is decoded at call time, so
        // StringLookup must be usable whenever initThemes runs.
        themeColors.put(StringLookup.decode(-460014876013061L), themeLocalizationMiniTransit);
    }
}
