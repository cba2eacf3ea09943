/*
 * Shows a screen and starts a Play in-app review. It requests review info, launches the review
 * flow when the request succeeds, and hands flow completion to RaterTaskListener; if the request
 * fails, it logs and finishes.
 */
package calvovio.app.gears3navigation;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import strings.StringLookup;

public class RaterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rater);

        Log.i(StringLookup.lookup(-93344928018949L), StringLookup.lookup(-93044280308229L));

        final ReviewManager reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(new RaterActivityHandler() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                try {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // The flow is launched with AdministrationActivity's static instance, not
                        // with this activity.
                        Task<Void> flow = reviewManager.launchReviewFlow(AdministrationActivity.instance, reviewInfo);

                        flow.addOnCompleteListener(new RaterTaskListener(this));
                    } else {
                        // There was some problem, continue regardless of the result.
                        Log.i(StringLookup.lookup(-93452302201349L), StringLookup.lookup(-93409352528389L));
                        finish();
                    }
                } catch (Exception ex) {
                    // Exceptions are only printed, and in that case the activity does not finish
                    // here.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Base listener that holds the enclosing activity, so when it is passed on as this,
     * RaterTaskListener can reach the activity through it.
     */
    abstract class RaterActivityHandler implements OnCompleteListener<ReviewInfo> {
        final RaterActivity activity = RaterActivity.this;
    }
}
