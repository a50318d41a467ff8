// Stand-in for the Zendesk SDK's HelpCenterActivity (zendesk.support.guide, not served), whose
// articles come from Zendesk's servers: a plain screen that names the help centre.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class HelpCenterActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Help Center");
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }

    public static final class Builder {
        private Builder() {
        }

        public void show(Context context) {
            Intent intent = new Intent(context, HelpCenterActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
