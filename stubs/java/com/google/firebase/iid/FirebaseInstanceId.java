// Stand-in for Firebase's FirebaseInstanceId (push-registration service, not available here): hands out one random
// token per install. getInstance() gets no Context, so the token is kept in a file in java.io.tmpdir, which Android
// sets to the app's own cache folder: the same token comes back after each start.
package com.google.firebase.iid;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        File file = new File(System.getProperty("java.io.tmpdir"), "instance-id-token");
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
