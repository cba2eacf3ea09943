/*
 * Builds a JSON status payload from a ReportInfo plus stored preferences and settings, cuts it
 * down to the fields that changed since the previous send, and hands it to a WearableSendThread
 * that delivers it to every connected wearable node. sendReport assembles the full object.
 * diffPayload filters it against the static lastSentData. A throttle on the static lastRequestTime
 * drops sends less than 0.3 seconds apart. Both statics are shared by all instances, so each
 * dispatch changes what the next call from any instance compares against. sendPing posts a small
 * fixed message through the same thread class without touching either static.
 */
package calvovio.app.gears3navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import strings.LocalLog;

public class DataReporter {

    /**
     * Full payload of the last dispatched report, not its diff; null until the first send, and
     * while null diffPayload passes the whole payload through.
     */
    public static JSONObject lastSentData;
    /**
     * Epoch milliseconds of the last dispatch; starting at 0 means the first call always passes
     * the time part of the throttle.
     */
    public static long lastRequestTime = 0;

    /**
     * Default shared preferences, fetched on the first sendReport call and reused after that.
     */
    SharedPreferences prefs;

    // keeps only the values that differ from the last sent data
    private static JSONObject diffPayload(JSONObject jso, String deviceDisplayModel) {
        JSONObject jsResult;
        try {
            long currentMs = Calendar.getInstance().getTimeInMillis();
            float secsSinceUpdate = (float) ((currentMs - PrefFlags.lastUpdateTime) / 1000);
            // Whole seconds since PrefFlags.lastUpdateTime, for example 9500 ms gives 9 and takes
            // this branch, while 10000 ms gives 10 and goes to diffing; here the payload is
            // returned whole, apart from up to two keys removed when present.
            if (secsSinceUpdate < 10) {
                if (jso.has(LocalLog.decode(-464138044617221L))) {
                    jso.remove(LocalLog.decode(-464146634551813L));
                }
                if (jso.has(LocalLog.decode(-464155224486405L))) {
                    jso.remove(LocalLog.decode(-464163814420997L));
                }
                jsResult = jso;
            } else {
                // Diffing happens only once something has been sent, the display model is not one
                // particular value, and the payload lacks one particular key; otherwise the whole
                // payload goes through.
                if (lastSentData != null && !deviceDisplayModel.equals(LocalLog.decode(-466027830227461L)) && !jso.has(LocalLog.decode(-465993470489093L))) {
                    jsResult = new JSONObject();
                    for (Iterator<String> iter = jso.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        // Values are compared and stored by their string form, so a number becomes
                        // a string in the result, and a key missing from lastSentData is compared
                        // against a default string. For example, last {a:1,b:x} and now {a:1,b:y}
                        // gives {b:"y"}; keys that disappeared are not reported.
                        String currentValue = jso.get(key).toString();
                        String oldValue = LocalLog.decode(-466002060423685L);
                        if (lastSentData.has(key)) {
                            oldValue = lastSentData.get(key).toString();
                        }
                        if (!currentValue.equals(oldValue)) {
                            jsResult.put(key, currentValue);
                        }
                    }
                } else {
                    jsResult = jso;
                }
            }
        } catch (Exception ex) {
            Log.e(LocalLog.decode(-465954815783429L), LocalLog.decode(-465971995652613L) + ex.getMessage());
            // On any failure an empty object is returned, which sendReport treats as nothing to
            // send.
            jsResult = new JSONObject();
        }
        return jsResult;
    }

    /**
     * Returns false when a send is suppressed, and true either when a send thread was started or
     * when nav data sending is off; true does not mean the watch received anything.
     */
    public boolean sendReport(Context c, ReportInfo ri, HashMap<String, String> audioFiles, String deviceDisplayModel) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Fractional seconds, so the 0.3 check below lets 800 ms through.
        double secsSinceLastTime = (float) ((currentTime - lastRequestTime) / 1000.0);

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(c);
        }
        String titleMode = prefs.getString(LocalLog.decode(-465984880554501L), LocalLog.decode(-465941930881541L));
        String previewMode = prefs.getString(LocalLog.decode(-466169564148229L), LocalLog.decode(-466079369835013L));
        boolean includeSpeed = prefs.getBoolean(LocalLog.decode(-465765837222405L), false);

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(LocalLog.decode(-465890391273989L), ri.title);
            jsonData.put(LocalLog.decode(-465873211404805L), ri.source);
            // The status field gets the status text plus the speed tracker's label only when the
            // speed preference is on and there is text; otherwise it gets a fixed default.
            if (includeSpeed && ri.statusText != null && !ri.statusText.isEmpty()) {
                jsonData.put(LocalLog.decode(-465834556699141L), "" + ri.statusText + LocalLog.decode(-465791607026181L) + NLService.speedTracker.label);
            } else {
                jsonData.put(LocalLog.decode(-465800196960773L), LocalLog.decode(-465482369380869L));
            }

            // guideText keeps this default in the excluded preview mode, when mainText is null or
            // empty, in an unrecognised mode with no note, or when the chosen mode finds nothing
            // to show.
            String guideText = LocalLog.decode(-465495254282757L);
            if (!previewMode.equals(LocalLog.decode(-465490959315461L))) {
                if (ri.mainText != null && !ri.mainText.isEmpty()) {
                    // Mode-specific text is used in one particular mode, or when there is no note;
                    // in any other mode with a note present, mainText is joined to the note
                    // instead.
                    if (previewMode.equals(LocalLog.decode(-465448009642501L)) || ri.note == null) {
                        if (previewMode.equals(LocalLog.decode(-465422239838725L))) {
                            guideText = ri.mainText;
                        } else if (previewMode.equals(LocalLog.decode(-465383585133061L))) {
                            if (ri.firstDetail != null) {
                                guideText = "" + ri.mainText + LocalLog.decode(-465619808334341L) + ri.firstDetail;
                            } else {
                                guideText = ri.mainText;
                            }
                        } else if (previewMode.equals(LocalLog.decode(-465636988203525L))) {
                            if (ri.secondDetail != null) {
                                guideText = ri.mainText + LocalLog.decode(-465563973759493L) + ri.secondDetail;
                            } else {
                                guideText = ri.mainText;
                            }
                        } else if (previewMode.equals(LocalLog.decode(-465512434151941L))) {
                            // This mode leaves out mainText: both details joined, either one
                            // alone, or the default when neither is set.
                            if (ri.firstDetail != null && ri.secondDetail != null) {
                                guideText = ri.firstDetail + LocalLog.decode(-465228966310405L) + ri.secondDetail;
                            } else if (ri.firstDetail == null) {
                                if (ri.secondDetail != null) {
                                    guideText = ri.secondDetail;
                                }
                            } else {
                                guideText = ri.firstDetail;
                            }
                        } else if (previewMode.equals(LocalLog.decode(-465177426702853L))) {
                            // A missing detail is left out together with its separator.
                            guideText = ri.mainText + (ri.firstDetail == null ? "" : LocalLog.decode(-465117297160709L) + ri.firstDetail.replace(LocalLog.decode(-465125887095301L), LocalLog.decode(-465340635460101L))) + (ri.secondDetail == null ? "" : LocalLog.decode(-465336340492805L) + ri.secondDetail.replace(LocalLog.decode(-465344930427397L), LocalLog.decode(-465353520361989L)));
                        }
                    } else {
                        guideText = "" + ri.mainText + LocalLog.decode(-465405059969541L) + ri.note;
                    }
                    // Text of 24 or more characters is cut to its first 23 and a suffix is
                    // appended, so a 30-character text keeps characters 0 to 22.
                    if (guideText.length() > 1 && guideText.length() >= 24) {
                        guideText = guideText.substring(0, 23) + LocalLog.decode(-465366405263877L);
                    }
                }
            }
            jsonData.put(LocalLog.decode(-465314865656325L), guideText);

            // Each settings value is copied under its own key, passing -1 as the fallback value to
            // SettingsReader.
            jsonData.put(LocalLog.decode(-465332045525509L), SettingsReader.read(LocalLog.decode(-465267621016069L), -1));
            jsonData.put(LocalLog.decode(-462729295344133L), SettingsReader.read(LocalLog.decode(-462733590311429L), -1));
            jsonData.put(LocalLog.decode(-462716410442245L), SettingsReader.read(LocalLog.decode(-462669165801989L), -1));
            jsonData.put(LocalLog.decode(-462630511096325L), SettingsReader.read(LocalLog.decode(-462651985932805L), -1));
            jsonData.put(LocalLog.decode(-462888209134085L), SettingsReader.read(LocalLog.decode(-462840964493829L), -1));
            jsonData.put(LocalLog.decode(-462793719853573L), SettingsReader.read(LocalLog.decode(-462815194690053L), -1));
            jsonData.put(LocalLog.decode(-462776539984389L), SettingsReader.read(LocalLog.decode(-462454417437189L), -1));
            jsonData.put(LocalLog.decode(-462441532535301L), SettingsReader.read(LocalLog.decode(-462394287895045L), -1));
            jsonData.put(LocalLog.decode(-462377108025861L), SettingsReader.read(LocalLog.decode(-462587561423365L), -1));
            jsonData.put(LocalLog.decode(-462566086586885L), SettingsReader.read(LocalLog.decode(-462570381554181L), -1));
            jsonData.put(LocalLog.decode(-462548906717701L), SettingsReader.read(LocalLog.decode(-462484482208261L), -1));

            jsonData.put(LocalLog.decode(-462179539530245L), SettingsReader.read(LocalLog.decode(-462183834497541L), -1));
            jsonData.put(LocalLog.decode(-462162359661061L), SettingsReader.read(LocalLog.decode(-462166654628357L), -1));
            jsonData.put(LocalLog.decode(-462325568418309L), SettingsReader.read(LocalLog.decode(-462329863385605L), -1));
            jsonData.put(LocalLog.decode(-462261143908869L), SettingsReader.read(LocalLog.decode(-462213899268613L), -1));
            jsonData.put(LocalLog.decode(-461917546525189L), SettingsReader.read(LocalLog.decode(-461870301884933L), -1));
            jsonData.put(LocalLog.decode(-461848827048453L), SettingsReader.read(LocalLog.decode(-461801582408197L), -1));
            jsonData.put(LocalLog.decode(-462046395544069L), SettingsReader.read(LocalLog.decode(-462067870380549L), -1));

            // Preference strings are copied as stored, each with its own default.
            jsonData.put(LocalLog.decode(-461977676067333L), prefs.getString(LocalLog.decode(-461999150903813L), LocalLog.decode(-463850281808389L)));
            jsonData.put(LocalLog.decode(-463807332135429L), prefs.getString(LocalLog.decode(-463760087495173L), LocalLog.decode(-463751497560581L)));
            jsonData.put(LocalLog.decode(-463983425794565L), prefs.getString(LocalLog.decode(-463987720761861L), LocalLog.decode(-463906116383237L)));
            jsonData.put(LocalLog.decode(-463863166710277L), prefs.getString(LocalLog.decode(-463867461677573L), LocalLog.decode(-463571108934149L)));
            jsonData.put(LocalLog.decode(-463528159261189L), prefs.getString(LocalLog.decode(-463532454228485L), LocalLog.decode(-463450849849861L)));

            // iconData stays at this default when the report has no icon.
            String iconData = LocalLog.decode(-463476619653637L);
            if (ri.icon != null) {
                // Icons are scaled to 20 in one title mode and to DeliveryMode.imageSize in every
                // other; the resized bitmap replaces ri.icon on the caller's object.
                int iconG = 20;
                if (!titleMode.equals(LocalLog.decode(-463472324686341L))) {
                    iconG = DeliveryMode.imageSize;
                }
                ri.icon = ImageUtils.resize(ri.icon, iconG, true);
                Integer iconTint = prefs.getInt(LocalLog.decode(-463695662985733L), -1);
                // Tinting is skipped for tint values -1 and -2, for icons marked to keep their
                // colours, and in one title mode.
                if (iconTint != -1 && iconTint != -2 && !ri.keepIconColors && !titleMode.equals(LocalLog.decode(-463631238476293L))) {
                    Paint paint = new Paint();
                    Bitmap workingBitmap = Bitmap.createBitmap(ri.icon.getWidth(), ri.icon.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(workingBitmap);
                    // SRC_ATOP paints the tint only where the icon already has pixels, so the
                    // shape and its transparency survive while the colours become the tint.
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
                    paint.setColorFilter(filter);
                    canvas.drawBitmap(ri.icon, 0, 0, paint);
                    iconData = ImageUtils.encode(workingBitmap, Bitmap.CompressFormat.PNG, 100);
                } else {
                    iconData = ImageUtils.encode(ri.icon, Bitmap.CompressFormat.PNG, 100);
                }
            }
            jsonData.put(LocalLog.decode(-463644123378181L), iconData);

        } catch (Exception ex) {
            // A failure part way leaves the fields already put in place, and that partial object
            // is still diffed and may be sent.
            ex.printStackTrace();
        }

        JSONObject diffData = diffPayload(jsonData, deviceDisplayModel);
        // With this preference off nothing is sent and neither static is updated, yet the method
        // returns true.
        boolean isNavData = prefs.getBoolean(LocalLog.decode(-463605468672517L), true);

        if (isNavData) {
            // Sending is skipped when the diff is empty or 0.3 seconds have not passed, unless the
            // diff holds either of two keys that bypass the throttle.
            if ((diffData.length() <= 0 || !(secsSinceLastTime > 0.3)) && !diffData.has(LocalLog.decode(-463180266910213L)) && !diffData.has(LocalLog.decode(-463188856844805L))) {
                Log.e(LocalLog.decode(-463343475667461L), LocalLog.decode(-463334885732869L) + secsSinceLastTime);
                return false;
            }
            // A failure inside this check is ignored and the send goes ahead.
            try {
                if (diffData.has(LocalLog.decode(-463197446779397L)) && diffData.length() == 1 && diffData.get(LocalLog.decode(-463412195144197L)).toString().length() == 0) {
                    // only one empty value left, skip
                    return false;
                }
            } catch (Exception e) {

            }
            // The throttle clock is reset as the send starts, so the next 0.3 seconds count from
            // dispatch, not from delivery.
            lastRequestTime = Calendar.getInstance().getTimeInMillis();
            // The diff is taken again against the still-old lastSentData, and only then is
            // lastSentData replaced by the full payload; in the other order the payload would be
            // compared with itself and come out empty.
            String strData = diffPayload(jsonData, deviceDisplayModel).toString();
            lastSentData = jsonData;
            String path = LocalLog.decode(-463420785078789L);


            // Delivery blocks on Play services tasks, so it runs on its own thread and this method
            // returns at once.
            WearableSendThread thread = new WearableSendThread(this, path, strData, c);
            thread.start();

            return true;
        } else {
            return true;
        }

    }

    /**
     * Sends a one-field JSON message on its own path, outside the throttle and the diff and
     * without changing either static; an error while building it is printed and nothing is sent.
     */
    public void sendPing(Context c) {
        Log.e(LocalLog.decode(-462922568872453L), LocalLog.decode(-463120137368069L));
        try {
            JSONObject pd = new JSONObject();
            pd.put(LocalLog.decode(-469334955045381L), LocalLog.decode(-469309185241605L));
            String path = LocalLog.decode(-469317775176197L);
            String strData = pd.toString();
            WearableSendThread thread = new WearableSendThread(this, path, strData, c);
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
