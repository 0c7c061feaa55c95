// Stand-in for Firestore's DocumentReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final CollectionReference collection;
    private final String id;

    DocumentReference(CollectionReference collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(collection.documents.get(id)));
    }

    /**
     * Replaces the whole document with the object's fields.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        collection.documents.put(id, FirebaseFirestore.MAPPER.convertValue(data, Map.class));
        // The write is done at once and the task is already complete, unlike Firestore, whose task
        // completes later.
        return Tasks.forResult(null);
    }
}
