package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes the app to push topics.
 */
public class TopicManager {
    private static final TopicManager instance = new TopicManager();

    public static TopicManager getInstance() {
        return instance;
    }

    public void subscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
