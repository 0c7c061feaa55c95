// Stand-in for Firestore's CollectionReference (see FirebaseFirestore): the documents of one
// collection, by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectionReference {

    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    CollectionReference() {}

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    /**
     * Every document of the collection, ordered by document id.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> snapshots = new ArrayList<>();
        for (Map<String, Object> document : documents.values()) {
            snapshots.add(new DocumentSnapshot(document));
        }
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }
}
