// Stand-in for the Zendesk Messaging SDK's chat screen (a support chat service, not served here): a
// plain screen that the builder opens with the engines' names and the configurations it is given.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class MessagingActivity extends Activity {

    public static final String EXTRA_ENGINES = "zendesk.messaging.engines";
    public static final String EXTRA_CONFIGURATIONS = "zendesk.messaging.configurations";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final ArrayList<String> engines = new ArrayList<>();

        public Builder withEngines(Engine... engines) {
            for (Engine engine : engines) {
                this.engines.add(engine.getClass().getName());
            }
            return this;
        }

        public void show(Context context, Serializable... configurations) {
            context.startActivity(new Intent(context, MessagingActivity.class)
                    .putStringArrayListExtra(EXTRA_ENGINES, engines)
                    .putExtra(EXTRA_CONFIGURATIONS, new ArrayList<>(Arrays.asList(configurations))));
        }
    }
}
