package com.dorreria.db.connection.firebase;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.firestore.Firestore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.cloud.FirestoreClient;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The Firebase application of the restaurant, opened with the service account
 * file firebase.json kept beside the log file.
 */
public class FireBaseInstance {

    private static FireBaseInstance instance;

    private FirebaseApp fireApp;

    private Firestore firestoredb;

    /**
     * Reads firebase.json from the directory of LogToFile.logFile. On any failure the error is
     * only logged and both getters return null. The instance is still cached, so there is no
     * retry.
     */
    private FireBaseInstance() {
        File credentials = new File(new File(LogToFile.logFile).getParentFile(), "firebase.json");
        try (InputStream in = new FileInputStream(credentials)) {
            FirebaseOptions options = FirebaseOptions.builder()
                    .setCredentials(GoogleCredentials.fromStream(in)).build();
            // Without a name this registers the default app. A second such call in the process
            // would throw, and getInstance prevents that.
            fireApp = FirebaseApp.initializeApp(options);
            firestoredb = FirestoreClient.getFirestore(fireApp);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FireBaseInstance getInstance() {
        if (instance == null) {
            instance = new FireBaseInstance();
        }
        return instance;
    }

    public FirebaseApp getFireApp() {
        return fireApp;
    }

    public Firestore getFirestoredb() {
        return firestoredb;
    }
}
