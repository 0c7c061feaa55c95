// Stand-in for Firestore's DocumentSnapshot (see FirebaseFirestore): a copy of one document as it
// was read, or of its absence.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.MAPPER.convertValue(data, valueType);
    }
}
