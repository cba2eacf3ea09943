/*
 * Reacts to a finished text-to-speech utterance in three stages: it re-encodes the spoken file,
 * optionally copies the result into the public Downloads collection, and hands a file path to
 * whichever of two singleton services the current delivery mode selects. The listener reads shared
 * static state (DeliveryMode.mode, PrefFlags.saveEnabled and PrefFlags.shareEnabled) and lowers
 * ImageUtils.remainingMs, so that state must be set before the callback fires. From the
 * TextToSpeechHelper it reads fileName, which must equal the utterance id for any work past
 * encoding, and filePath, the raw spoken file, which is deleted at the end when the encoded copy
 * has a different path.
 */
package calvovio.app.gears3navigation;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import strings.StringLookup;

/**
 * Holds the helper that names the files, a Context used only for ContentResolver access, and
 * adjustTimer, which matters only below API 30, where it decides whether a send lowers the timer.
 */
class SpeechFileListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TextToSpeechHelper task;
    final Context context;
    final boolean adjustTimer;
    SpeechFileListener(TextToSpeechHelper task, Context context, boolean adjustTimer) {
        this.task = task;
        this.context = context;
        this.adjustTimer = adjustTimer;
    }
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        try {
            Log.e(StringLookup.decode(-459722818236933L), StringLookup.decode(-459679868563973L)+ task.fileName +StringLookup.decode(-459838782353925L)+ task.filePath);

            double playbackLength;
           // The encoded file's path comes from a plain string replace on the raw path; if the
           // searched text is absent, filePath equals task.filePath, the encoder writes over its
           // own source, and the deletion check at the end then keeps that file.
           String filePath = task.filePath.replace(StringLookup.decode(-459778652811781L), StringLookup.decode(-459739998106117L));

                // Encoding runs for every completed utterance, before the id check. The returned
                // weight is kept as playbackLength and treated as seconds, because it is later
                // added to delaySeconds and multiplied by 1000.
                playbackLength=AudioEncoder.encodeAudioFile( task.filePath,filePath).weight;

            Log.e(StringLookup.decode(-459752883008005L), StringLookup.decode(-461634078683653L)+ utteranceId +StringLookup.decode(-461552474305029L)+ task.fileName);
            // Utterances whose id differs from the helper's fileName stop here: their file has
            // been encoded, but nothing is saved, sent or deleted.
            if (utteranceId.equals(task.fileName)) {
                Log.e(StringLookup.decode(-461767222669829L), StringLookup.decode(-461792992473605L)+ DeliveryMode.mode +StringLookup.decode(-461380675613189L)+PrefFlags.saveEnabled+StringLookup.decode(-461320546071045L)+PrefFlags.shareEnabled);
                // At least one of the two flags must be on for any saving, sending or deleting to
                // happen.
                if (PrefFlags.saveEnabled || (PrefFlags.shareEnabled)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The whole encoded file is read into memory. File.length() returns 0 for
                        // a missing file, which gives an empty array and therefore an empty
                        // Downloads copy.
                        File file = new File(filePath);
                        //init array with file length
                        byte[] bytesArray = new byte[(int) file.length()];

                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(fis);
                            // A single read call fills the array. Read errors are only printed, so
                            // the copy below still runs with the array as it stands.
                            bis.read(bytesArray, 0, bytesArray.length);
                            bis.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        //# REGISTERING IT IN THE MEDIA STORE --------------------------------------------

                        ContentValues values = new ContentValues();
                            values.put(StringLookup.decode(-461329136005637L), StringLookup.decode(-461286186332677L));
                        values.put(StringLookup.decode(-461307661169157L), System.currentTimeMillis());
                        values.put(StringLookup.decode(-461500934697477L), filePath);
                        // The returned Uri is discarded; this entry refers to the encoded file in
                        // place, by its path.
                        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                        //# SAVING TO THE GIVEN FOLDER

                        try {
                            ContentValues newValues = new ContentValues();
                                newValues.put(StringLookup.decode(-461457985024517L), task.fileName);
                                newValues.put(StringLookup.decode(-461449395089925L), StringLookup.decode(-461080027902469L));
                            newValues.put(StringLookup.decode(-461054258098693L), Environment.DIRECTORY_DOWNLOADS + StringLookup.decode(-460976948687365L));
                            // This creates a second, separate entry in the external Files
                            // collection, under a Downloads-relative folder and named by
                            // task.fileName. Sending on API 30 and later rebuilds the absolute
                            // path from the same fileName.
                            Uri newUri = context.getContentResolver().insert(MediaStore.Files.getContentUri(StringLookup.decode(-461183107117573L)), newValues);
                            OutputStream outputStream = context.getContentResolver().openOutputStream(newUri);
                            outputStream.write(bytesArray);

                            outputStream.close();
                            Log.e(StringLookup.decode(-461144452411909L), StringLookup.decode(-461170222215685L));
                        } catch (IOException e) {
                            // Only IOException is handled here. Any other exception, such as one
                            // from a null Uri, jumps to the outer catch and skips sending and
                            // deletion.
                            Log.e(StringLookup.decode(-460732135551493L), StringLookup.decode(-460757905355269L));
                        }

                        //#------------------------------------------------


                    }

                    // The first mode sends unconditionally. The second mode sends only when saving
                    // is enabled. The share flag plays the same role in the provider branch below.
                    if (DeliveryMode.mode.equals(StringLookup.decode(-460912524177925L)) || (DeliveryMode.mode.equals(StringLookup.decode(-460891049341445L)) && PrefFlags.saveEnabled)) {
                        // The consumer branch is tested first, so a mode that satisfies both
                        // conditions goes only to the consumer. A mode that satisfies neither
                        // sends nothing but still reaches the deletion step.
                        ConsumerServiceNew consumerService = ConsumerServiceNew.getInstance();
                        if (consumerService != null) {
                            Log.e(StringLookup.decode(-460895344308741L),StringLookup.decode(-460852394635781L)+ task.filePath);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // On API 30 and later the service receives the Downloads copy's
                                // absolute path rather than filePath, and the timer is always
                                // lowered, whatever adjustTimer says.
                                consumerService.sendFile((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())+ StringLookup.decode(-458232464585221L)+ task.fileName +StringLookup.decode(-458438623015429L));
                                // With delaySeconds 2 and playbackLength 3.5 this subtracts
                                // (long)(5.5 * 1000) = 5500 ms; the cast drops any fraction of a
                                // millisecond.
                                ImageUtils.remainingMs -= (long) ((ImageUtils.delaySeconds + playbackLength) * 1000);
                            } else {
                                // Below API 30 no Downloads copy exists, so the encoded file is
                                // sent from where the encoder wrote it.
                                consumerService.sendFile(filePath);
                                // Only this pre-API-30 path consults the constructor's adjustTimer
                                // flag before lowering the timer.
                                if (this.adjustTimer)
                                    ImageUtils.remainingMs -= (long) ((ImageUtils.delaySeconds + playbackLength) * 1000);
                            }

                        }
                    } else if (DeliveryMode.mode.equals(StringLookup.decode(-458399968309765L)) || (DeliveryMode.mode.equals(StringLookup.decode(-458361313604101L)) && PrefFlags.shareEnabled) ) {
                        // Mirrors the consumer branch, but the second mode is gated by
                        // shareEnabled instead of saveEnabled, and the file goes to the provider
                        // singleton.
                        ProviderServiceNew providerService = ProviderServiceNew.getInstance();
                        if (providerService != null) {
                            Log.e(StringLookup.decode(-458382788440581L),StringLookup.decode(-458064960860677L)+ task.filePath);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                providerService.sendFile((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())+ StringLookup.decode(-458193809879557L)+ task.fileName +StringLookup.decode(-458125090402821L));
                                ImageUtils.remainingMs -= (long) ((ImageUtils.delaySeconds + playbackLength) * 1000);
                            } else {
                                providerService.sendFile(filePath);
                                if (this.adjustTimer)
                                    ImageUtils.remainingMs -= (long) ((ImageUtils.delaySeconds + playbackLength) * 1000);
                            }
                        }
                    }

                    // Deletion runs whether or not a service instance existed or a file was sent,
                    // as long as the id matched and a save or share flag was on.
                    try {
                        // Deletes the temporary spoken file, unless the encoder wrote over it and it is the file sent.
                        if (task.filePath != null && !task.filePath.equals(filePath)) {
                            new File(task.filePath).delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
