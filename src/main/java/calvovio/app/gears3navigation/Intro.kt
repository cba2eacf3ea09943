/*
 * Runs a first-run wizard on top of AppIntro whose slides are chosen in onCreate from the device's
 * state at launch: notification access, an optional battery-optimization slide, an optional
 * power-save slide, an optional gestures slide, a manufacturer-specific slide and a final slide.
 * Whenever the slide changes, onSlideChanged stores a name for the new slide in currentSlide and
 * calls refreshDoneStatus, which switches a slide's views to a done look once its setting is
 * satisfied. onResume repeats that check when the user comes back to the activity. The pending
 * flags and extraSlideCount record which optional slides exist, and work such as granting access
 * or installing the companion goes through the static AdministrationActivity instance when it is
 * set.
 */
package calvovio.app.gears3navigation

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroCustomLayoutFragment
import com.github.appintro.AppIntroFragment
import strings.StringLookup

/**
 * Slides and their order are fixed once in onCreate, so a setting that changes later only updates
 * the views of an existing slide; it never adds or removes a slide.
 */
class Intro : AppIntro() {
    /**
     * Set true in onResume and false in onPause, and read through isResumed below.
     */
    private var resumed = false

    /**
     * True only when onCreate added the battery-optimization slide. It gates that slide's done
     * check in refreshDoneStatus and the settings prompts in onSlideChanged.
     */
    private var batteryPending = false
    /**
     * True only when onCreate added the power-save slide because power save mode was on at launch.
     */
    private var powerSavePending = false
    /**
     * Number of optional slides added in onCreate, from 0 to 2: one for battery optimization and
     * one for power save mode. onSlideChanged uses this count to decide which slide, when left,
     * starts the companion install.
     */
    private var extraSlideCount = 0
    /**
     * Name of the slide on screen, as derived in onSlideChanged. Until the first slide change it
     * keeps this initial value, so every slide comparison before then is made against it.
     */
    private var currentSlide = StringLookup.decode(-481455352754693L)
    /** One battery poll at a time: each poll first drops the one pending, and onDestroy ends it. */
    private val pollHandler = Handler()
    private val pollRunnable = Runnable { pollBatteryOptimization() }

    /**
     * Both onDonePressed and onSkipPressed end here, and this override only adds a log entry after
     * the normal finish.
     */
    override fun finish() {
        super.finish()

        Log.i(StringLookup.decode(-481579906806277L), StringLookup.decode(-481545547067909L))
    }

    /**
     * Rechecks each setting and moves the matching slide's text and image to the done look; it is
     * called from onResume and onSlideChanged. Each section has its own try block, because a view
     * missing from the current layout makes a non-null cast throw, and the catch keeps that
     * failure from skipping the later sections. Every branch only moves views toward the done look
     * and never back.
     */
    fun refreshDoneStatus() {
        Log.i(StringLookup.decode(-477808925520389L), StringLookup.decode(-477757385912837L) + currentSlide)

        // Read once here and shared by the phone-setup and gesture sections below.
        val sp = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // access?
        try {
            // The access views exist only on the custom access slide, so this check runs only
            // while one of the two named slides is current.
            if ((currentSlide == StringLookup.decode(-477881939964421L)) || (currentSlide == StringLookup.decode(-477890529899013L))) {
                if (PrefFlags.isAccessEnabled(applicationContext) == true) {
                    (findViewById<View>(R.id.descriptionAccess) as TextView).text = resources.getString(R.string.notificationAccessDone)
                    (findViewById<View>(R.id.imageAccess) as ImageView).setImageResource(R.drawable.check_big)
                    (findViewById<View>(R.id.buttonAccess) as Button).visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // battery
        try {
            // Runs only when the battery slide exists. Unlike the access and companion sections,
            // the button is left visible once the package is exempt.
            if (batteryPending == true) {
                if ((currentSlide == StringLookup.decode(-477435263365637L))
                    || (currentSlide == StringLookup.decode(-477443853300229L))
                    || (currentSlide == StringLookup.decode(-477452443234821L))){
                    var success = false

                    val packageName = applicationContext.getPackageName()
                    // The decoded service name has to resolve to a PowerManager. If the cast
                    // fails, the catch below ends only this section.
                    val pm = applicationContext.getSystemService(StringLookup.decode(-477327889183237L)) as android.os.PowerManager
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        Log.i(StringLookup.decode(-479273509368325L), StringLookup.decode(-478925617017349L))
                        success = true
                    } else {
                        if (pm.isIgnoringBatteryOptimizations(packageName)) {
                            Log.i(StringLookup.decode(-479067350938117L), StringLookup.decode(-478994336494085L))
                            success = true
                        } else {
                            Log.i(StringLookup.decode(-478586314600965L), StringLookup.decode(-478788178063877L))
                            success = false
                        }
                    }

                    if (success == true) {
                        (findViewById<View>(R.id.descriptionBattery) as TextView).text = resources.getString(R.string.energySavingDone)
                        (findViewById<View>(R.id.imageBattery) as ImageView).setImageResource(R.drawable.check_big)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // phone setup
        try {
            // Defaults to false, so the companion views change only after the flag has been
            // written true.
            val phoneHasSetup = sp.getBoolean(StringLookup.decode(-475820355662341L), false)
            Log.i(StringLookup.decode(-476086643634693L), phoneHasSetup.toString())
            if (phoneHasSetup == true) {
                var tv_phone_setup = findViewById<View>(R.id.descriptionCompanion) as TextView?
                if (tv_phone_setup != null) {
                    // Compared against the missing text so the swap happens once. If the
                    // description already shows anything else, the views stay as they are.
                    if (tv_phone_setup.text == resources.getString(R.string.watchAppMissing)) {
                        tv_phone_setup.text = resources.getString(R.string.watchAppFound)
                        (findViewById<View>(R.id.imageCompanion) as ImageView).setImageResource(R.drawable.check_big)
                        (findViewById<View>(R.id.buttonCompanion) as Button).visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // phone slide
        try {
            // The manufacturer, power-save and gesture views are refreshed on every slide except
            // the one named here. The nested try blocks keep a failure in one of them from
            // skipping the others.
            if (currentSlide != StringLookup.decode(-475506823049733L)) {
                // family specific
                try {
                    // Each check looks for a substring in the lowercased Build.MANUFACTURER and
                    // rewrites the phone slide's title, text and image. These are independent ifs,
                    // so if two of them matched, the later one's views would be the ones left on
                    // screen.
                    val manufacturer = android.os.Build.MANUFACTURER
                    if (manufacturer.toLowerCase().contains(StringLookup.decode(-476962816963077L))) {
                        (findViewById<View>(R.id.descriptionPhone) as TextView).text = resources.getString(R.string.huaweiphone_message1) + StringLookup.decode(-477070191145477L) + resources.getString(R.string.huaweiphone_message2)
                        (findViewById<View>(R.id.titlePhone) as TextView).text = resources.getString(R.string.huaweiphone_title)
                        (findViewById<View>(R.id.imagePhone) as ImageView).setImageResource(R.drawable.huawei)
                    }
                    if (manufacturer.toLowerCase().contains(StringLookup.decode(-476627809513989L))) {
                        (findViewById<View>(R.id.descriptionPhone) as TextView).text = resources.getString(R.string.xiaomiphone_message1) + StringLookup.decode(-476185427882501L) + resources.getString(R.string.xiaomiphone_message2)
                        (findViewById<View>(R.id.titlePhone) as TextView).text = resources.getString(R.string.xiaomiphone_title)
                        (findViewById<View>(R.id.imagePhone) as ImageView).setImageResource(R.drawable.xiaomi2)
                    }
                    if (manufacturer.toLowerCase().contains(StringLookup.decode(-482614993924613L))) {
                        (findViewById<View>(R.id.descriptionPhone) as TextView).text = resources.getString(R.string.oneplusphone_message1) + StringLookup.decode(-482391655625221L) + resources.getString(R.string.oneplusphone_message2)
                        (findViewById<View>(R.id.titlePhone) as TextView).text = resources.getString(R.string.oneplusphone_title)
                        (findViewById<View>(R.id.imagePhone) as ImageView).setImageResource(R.drawable.oneplus)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // power save mode off
                try {
                    // The slide counts as done when power save mode is off, and also below
                    // Lollipop, where isPowerSaveMode is never queried. While the mode stays on,
                    // only a log line is written.
                    if (powerSavePending == true) {
                        var pm = applicationContext.getSystemService(StringLookup.decode(-482108187783685L)) as android.os.PowerManager
                        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) && (pm.isPowerSaveMode == true)) {
                            Log.i(StringLookup.decode(-481837604844037L), StringLookup.decode(-481811835040261L))
                        } else {
                            Log.i(StringLookup.decode(-483641491108357L), StringLookup.decode(-483547001827845L))

                            (findViewById<View>(R.id.descriptionPowermode) as TextView).text = resources.getString(R.string.powerDone)
                            (findViewById<View>(R.id.imagePowermode) as ImageView).setImageResource(R.drawable.check_big)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // navislide
                try {
                    // The flag defaults to false, so the gesture slide keeps its first look until
                    // the flag has been written true.
                    if (sp.getBoolean(StringLookup.decode(-483469692416517L), false) == true) {
                        (findViewById<View>(R.id.descriptionNavislide) as TextView).text = resources.getString(R.string.navislideDone)
                        (findViewById<View>(R.id.imageNavislide) as ImageView).setImageResource(R.drawable.check_big)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all, the platform jar here, holds Activity.isResumed(); the SDK jar hides it
    fun isResumed(): Boolean {
        return resumed
    }

    /**
     * Checks once whether the package is exempt from battery optimizations. If it is and one of
     * the two named slides is showing, the wizard moves to the next slide; if not, another check
     * is scheduled. For example, if the user leaves the settings screen without granting the
     * exemption, complete stays false and the next check runs 500 ms later.
     */
    fun pollBatteryOptimization() {
        pollHandler.removeCallbacks(pollRunnable)
        try {
            var complete = false

            val packageName = applicationContext.getPackageName()
            val pm = applicationContext.getSystemService(StringLookup.decode(-471259100393989L)) as android.os.PowerManager
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                Log.i(StringLookup.decode(-470988517454341L), StringLookup.decode(-470932682879493L))
                complete = true
            } else {
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    Log.i(StringLookup.decode(-470851078500869L), StringLookup.decode(-470795243926021L))
                    complete = false
                } else {
                    Log.i(StringLookup.decode(-471057236931077L), StringLookup.decode(-470726524449285L))
                    complete = true
                }
            }

            // Once the package is exempt, no retry is posted. Polling therefore stops even when a
            // different slide is showing and no advance happens.
            if (complete == true) {
                if ((currentSlide == StringLookup.decode(-472526115746309L)) || (currentSlide == StringLookup.decode(-472534705680901L))) {
                    Log.i(StringLookup.decode(-472770928882181L), StringLookup.decode(-472689324503557L))

                    // Moving forward fires onSlideChanged, which updates currentSlide and
                    // refreshes the done states.
                    goToNextSlide()
                }
            }

            // retry
            if (complete == false) {
                // Re-checks every 500 ms until the exemption is granted or the intro is destroyed.
                pollHandler.postDelayed(pollRunnable, 500)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * View click handler. Only while access is still missing does it swap in the detailed image
     * and text; once access is granted, a click changes nothing.
     */
    fun onClickAccessDetails(view: View) {
        var denied = !PrefFlags.isAccessEnabled(applicationContext)
        if (denied == true) {
            (findViewById<View>(R.id.imageAccess) as ImageView).setImageResource(R.drawable.access2)
            (findViewById<View>(R.id.descriptionAccess) as TextView).text = resources.getString(R.string.notificationAccessMoreDetails)
        }
    }

    /**
     * Hands the work to AdministrationActivity when its static instance is set. Otherwise it
     * starts an activity for the decoded intent action, and if that start throws, it shows the
     * decoded message as seven long toasts in a row (0..6 inclusive).
     */
    fun onClickButtonGiveAccess(view: View) {
        var instance = AdministrationActivity.instance
        if (instance != null) {
            // single library method
            instance.onClickButtonGiveAccess(null)
        } else {
            // fallback
            try {
                startActivity(Intent(StringLookup.decode(-472367201956357L)))
            } catch (ex: Exception) {
                ex.printStackTrace()

                for (i in 0..6) {
                    Toast.makeText(baseContext, StringLookup.decode(-472388676792837L), Toast.LENGTH_LONG).show()
                }
            }

            // Logged only on the fallback path, whether or not the activity started.
            Log.i(StringLookup.decode(-471954885095941L), StringLookup.decode(-471873280717317L))
        }
    }
    fun onClickButtonInstallUpdateCompanion(view: View) {
        // The timestamp is set before the instance check. With no instance, a click only updates
        // nextPromptTime.
        AdministrationActivity.nextPromptTime = java.util.Calendar.getInstance().timeInMillis

        // single library method
        var instance = AdministrationActivity.instance
        if (instance != null) {
            instance.onClickButtonInstallUpdateCompanion(null)
        }
    }
    /**
     * With no AdministrationActivity instance this click does nothing; unlike
     * onClickButtonGiveAccess, there is no fallback intent.
     */
    fun onClickButtonPhoneSettings(view: View) {
        // single library method
        var instance = AdministrationActivity.instance
        if (instance != null) {
            instance.onClickButtonSettings(null)
        }
    }

    /**
     * Only logs the new configuration after the default handling.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        Log.i(StringLookup.decode(-481352273539589L), configuration.toString())
    }

    /**
     * Builds the slide list once. Slides appear in the order they are added: access, battery,
     * power save, gestures, manufacturer, final. Each block is guarded on its own, so an exception
     * drops only that slide and the following slides are still added.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        Log.i(StringLookup.decode(-470219718308357L), StringLookup.decode(-470181063602693L))

        isWizardMode = true

        // introCompleted stays true while the wizard runs, and onDonePressed and onSkipPressed set
        // it back to false. introScreen is set to this activity.
        AdministrationActivity.introCompleted = true
        AdministrationActivity.introScreen = this
        // Set only when still null, so any context stored earlier is kept.
        if (AdministrationActivity.appContext == null) {
            AdministrationActivity.appContext = applicationContext
        }

        var hasAccess = PrefFlags.isAccessEnabled(applicationContext)
        val sp = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // Without notification access, three boolean and two long preferences are rewritten here.
        // commit, unlike apply, writes synchronously before onCreate goes on.
        if (hasAccess == false) {
            try {
                Log.i(StringLookup.decode(-469777336676869L), sp.getBoolean(StringLookup.decode(-469884710859269L), false).toString())

                val editor = sp.edit()
                editor.putBoolean(StringLookup.decode(-469562588312069L), false)
                editor.putBoolean(StringLookup.decode(-469747271905797L), true)
                editor.putBoolean(StringLookup.decode(-469695732298245L), false)
                editor.putLong(StringLookup.decode(-467144521724421L), 0)
                editor.putLong(StringLookup.decode(-467054327411205L), 0)
                editor.commit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        Log.i(StringLookup.decode(-467037147542021L), StringLookup.decode(-467290550612485L))

        // Without access, the interactive custom layout is shown. With access, a plain slide
        // already shows the done text and check image, so nothing on it needs refreshing.
        try {
            if (hasAccess == false) {
                // permission - access
                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout1))
            } else {
                addSlide(AppIntroFragment.newInstance(resources.getString(R.string.notificationAccessTitle), resources.getString(R.string.notificationAccessDone), R.drawable.check_big, 0, 0, 0, 0, 0, R.drawable.back_slide2))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // battery optimization
        try {
            // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices never
            // get the battery slide. The slide also needs the prompt preference, which defaults to
            // true.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Log.i(StringLookup.decode(-467174586495493L), StringLookup.decode(-466878233752069L))

                val bSavePrompt = sp.getBoolean(StringLookup.decode(-466749384733189L), true)
                Log.i(StringLookup.decode(-466972723032581L), StringLookup.decode(-466899708588549L) + bSavePrompt)
                if (bSavePrompt == true) {
                    var packageName = applicationContext.getPackageName()
                    val pm = applicationContext.getSystemService(StringLookup.decode(-466727909896709L)) as android.os.PowerManager
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        Log.i(StringLookup.decode(-466405787349509L), StringLookup.decode(-466332772905477L))
                    } else {
                        if (pm.isIgnoringBatteryOptimizations(packageName)) {
                            Log.i(StringLookup.decode(-468123774267909L), StringLookup.decode(-468325637730821L))
                        } else {
                            Log.i(StringLookup.decode(-467917615837701L), StringLookup.decode(-467844601393669L))

                            // The count and the pending flag are set together. For example, with
                            // the battery slide added and power save mode on, extraSlideCount
                            // reaches 2 once the next block runs.
                            extraSlideCount++

                            // energy saving
                            batteryPending = true
                            addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout2))
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // power save mode
        try {
            // This slide is added only from Lollipop while power save mode is on at launch;
            // refreshDoneStatus later marks it done once the mode is off.
            val pm = applicationContext.getSystemService(StringLookup.decode(-468012105118213L)) as android.os.PowerManager
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) && (pm.isPowerSaveMode == true)) {
                Log.i(StringLookup.decode(-467397924794885L), StringLookup.decode(-467376449958405L))
                Log.i(StringLookup.decode(-467320615383557L), StringLookup.decode(-467501004009989L))

                extraSlideCount++

                powerSavePending = true
                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout5))
            } else {
                Log.i(StringLookup.decode(-473728706589189L), StringLookup.decode(-473702936785413L))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // show gestures
        try {
            // The flag defaults to false, so on a first run with no stored value the gesture slide
            // is added.
            if (sp.getBoolean(StringLookup.decode(-473857555608069L), false) == false) {
                Log.i(StringLookup.decode(-473848965673477L), StringLookup.decode(-473758771360261L))
                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout3))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // check manufacturer
        try {
            // An else-if chain, so at most one manufacturer slide is added even if several
            // substrings match. All three add the same layout, and refreshDoneStatus rewrites its
            // views for the matching manufacturer.
            val manufacturer = android.os.Build.MANUFACTURER
            if (manufacturer.toLowerCase().contains(StringLookup.decode(-473209015546373L))) {
                Log.i(StringLookup.decode(-474961362203141L), StringLookup.decode(-474922707497477L))

                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout4))
            } else if (manufacturer.toLowerCase().contains(StringLookup.decode(-473002857116165L))) {
                Log.i(StringLookup.decode(-474961362203141L), StringLookup.decode(-474922707497477L))

                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout4))
            } else if (manufacturer.toLowerCase().contains(StringLookup.decode(-474720844034565L))) {
                Log.i(StringLookup.decode(-474961362203141L), StringLookup.decode(-474922707497477L))

                addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout4))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        Log.i(StringLookup.decode(-474549045342725L), StringLookup.decode(-474510390637061L))

        try {
            // Added on every run as the last slide, whatever the checks above decided.
            addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout9))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pollHandler.removeCallbacks(pollRunnable)

        Log.i(StringLookup.decode(-482735253008901L), StringLookup.decode(-482700893270533L))
    }

    /**
     * Clears introCompleted, records the start time, and starts the usage check through the admin
     * instance unless it already started. It then opens a decoded URI when the filtered package is
     * installed. Otherwise it opens a decoded prefix plus PackageFilter.packageName, and if no
     * activity handles that, it tries a second action and prefix.
     */
    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)

        AdministrationActivity.introCompleted = false
        val c = java.util.Calendar.getInstance()
        AdministrationActivity.startTimeMillis = c.timeInMillis

        // start app processing
        if (AdministrationActivity.usageCheckStarted == false) {
            var instance = AdministrationActivity.instance
            if (instance != null) {
                instance.checkUsageAndPrompt()
            }
        }

        var packageName = PackageFilter.packageName
        if (AdministrationActivity.isPackageInstalled(packageName, this)) {
            val strURI = Uri.parse(StringLookup.decode(-480025128645125L))

            var intent = Intent(StringLookup.decode(-480398790799877L), strURI)
            // A failure here is only logged, and the wizard still finishes below.
            try {
                startActivity(intent)
            } catch (ex: Exception) {
                Log.i(StringLookup.decode(-480184042435077L), StringLookup.decode(-480149682696709L))
            }
        } else {
            try {
                startActivity(Intent(StringLookup.decode(-479754545705477L), Uri.parse(StringLookup.decode(-479930639364613L) + PackageFilter.packageName)))
            } catch (ex: android.content.ActivityNotFoundException) {
                startActivity(Intent(StringLookup.decode(-479823265182213L), Uri.parse(StringLookup.decode(-479449603027461L) + PackageFilter.packageName)))
            }
        }

        // Runs after whichever branch above ran, so Done always closes the wizard.
        finish()
    }

    override fun onPause() {
        super.onPause()

        Log.i(StringLookup.decode(-482846922158597L), StringLookup.decode(-480338661257733L))

        // Lets isResumed report false while another activity, such as a settings screen, is in
        // front.
        resumed = false
    }

    /**
     * Moves past the access slide once access has been granted while the activity was in the
     * background. It then refreshes all done states, and on one named slide schedules a single
     * settings launch 2000 ms later, followed by polling.
     */
    override fun onResume() {
        super.onResume()

        Log.i(StringLookup.decode(-482950001373701L), StringLookup.decode(-482915641635333L))

        resumed = true

        val sp = PreferenceManager.getDefaultSharedPreferences(baseContext)

        // check notification access
        try {
            // Without access, the wizard stays on this slide; only refreshDoneStatus below runs
            // for it.
            if (currentSlide == StringLookup.decode(-482876986929669L)) {
                if (PrefFlags.isAccessEnabled(applicationContext) == true) {
                    // move to next slide
                    goToNextSlide()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // refresh
        refreshDoneStatus()

        // permissions
        try {
            if (currentSlide == StringLookup.decode(-482838332224005L)) {
                // delayed start
                Handler().postDelayed(
                    {
                        // Defaults to true and is written false before the launch, so later
                        // resumes on this slide skip the settings screen.
                        val performAccess = sp.getBoolean(StringLookup.decode(-469240465764869L), true)
                        Log.i(StringLookup.decode(-469395084587525L), StringLookup.decode(-469047192236549L) + performAccess)
                        if (performAccess == true) {
                            // one time
                            val editor = sp.edit()
                            editor.putBoolean(StringLookup.decode(-469176041255429L), false)
                            editor.apply()

                            // open
                            val appPackageName = packageName
                            // The intent combines the decoded action with a decoded prefix
                            // followed by this app's package name.
                            startActivity(Intent(StringLookup.decode(-468780904264197L), android.net.Uri.parse(StringLookup.decode(-468806674067973L) + appPackageName)))

                            // Starts checking right after the launch, then every 500 ms while the
                            // settings screen is open, so the wizard can advance as soon as the
                            // exemption is granted.
                            pollBatteryOptimization()
                        }
                    }, 2000)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears introCompleted and closes. Unlike Done, it neither starts the usage check nor opens
     * another app.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)

        AdministrationActivity.introCompleted = false

        finish()
    }

    /**
     * Derives each slide's name by splitting the fragment's toString at a decoded separator and
     * applying a decoded replacement to the first piece. A null fragment gives the text of null,
     * so it never matches a slide name. The done states are refreshed, and then the code acts on
     * the slide just left.
     */
    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)

        try {
            val oldParts = oldFragment.toString().split(StringLookup.decode(-474445966127621L))
            val oldSlide = oldParts.first().replace(StringLookup.decode(-474454556062213L), StringLookup.decode(-474463145996805L))
            Log.i(StringLookup.decode(-474458851029509L), oldSlide + oldFragment)

            val newParts = newFragment.toString().split(StringLookup.decode(-474669304427013L))
            currentSlide = newParts.first().replace(StringLookup.decode(-474677894361605L), StringLookup.decode(-474617764819461L))

            val sp = PreferenceManager.getDefaultSharedPreferences(baseContext)

            // refresh all status
            refreshDoneStatus()

            // When leaving the first named slide with the battery slide present: if access is
            // still missing, the access request goes to the admin instance; if access is granted,
            // the battery settings screen opens once after 2000 ms and polling starts.
            if (oldSlide == StringLookup.decode(-474613469852165L)) {
                try {
                    if (batteryPending == true) {
                        if (PrefFlags.isAccessEnabled(applicationContext) == false) {
                            // admin activity
                            var activity = AdministrationActivity.instance
                            if (activity != null) {
                                activity.onClickButtonGiveAccess(null)
                            }
                        } else {
                            // delayed start
                            Handler().postDelayed({
                                // Same one-time pattern as in onResume: the flag defaults to true
                                // and is written false before the launch.
                                val settingsPrompt = sp.getBoolean(StringLookup.decode(-468510321324549L), true)
                                Log.i(StringLookup.decode(-468458781716997L), StringLookup.decode(-468660645179909L) + settingsPrompt)
                                if (settingsPrompt == true) {
                                    // one time
                                    val editor = sp.edit()
                                    editor.putBoolean(StringLookup.decode(-470370042163717L), false)
                                    editor.apply()

                                    // open
                                    startActivity(Intent(StringLookup.decode(-470524660986373L), android.net.Uri.parse(StringLookup.decode(-470069394452997L) + packageName)))

                                    pollBatteryOptimization()
                                }
                            }, 2000)
                        }
                    }
                } catch (ex: android.content.ActivityNotFoundException) {
                    ex.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if ((oldSlide == StringLookup.decode(-474622059786757L)) && (batteryPending == true)) {
                try {
                    val settingsPrompt = sp.getBoolean(StringLookup.decode(-474630649721349L), true)
                    Log.i(StringLookup.decode(-474235512730117L), StringLookup.decode(-474179678155269L) + settingsPrompt)
                    if (settingsPrompt == true) {
                        // one time
                        val editor = sp.edit()
                        editor.putBoolean(StringLookup.decode(-473964929790469L), false)
                        editor.apply()

                        // open
                        startActivity(Intent(StringLookup.decode(-473913390182917L), android.net.Uri.parse(StringLookup.decode(-471465258824197L) + packageName)))

                        pollBatteryOptimization()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (((oldSlide == StringLookup.decode(-471426604118533L)) && (extraSlideCount == 1))
                || ((oldSlide == StringLookup.decode(-471435194053125L)) && (extraSlideCount == 2))
                || ((oldSlide == StringLookup.decode(-471443783987717L)) && (extraSlideCount == 0))) {
                try {
                    // admin activity
                    if (PreferenceManager.getDefaultSharedPreferences(baseContext).getBoolean(StringLookup.decode(-471658532352517L), false) == false) {
                        var activity = AdministrationActivity.instance
                        if (activity != null) {
                            activity.onClickButtonInstallUpdateCompanion(null)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only logs; a pending battery poll keeps running until onDestroy removes it.
     */
    override fun onStop() {
        super.onStop()

        Log.i(StringLookup.decode(-480304301519365L), StringLookup.decode(-480269941780997L))
    }
}
