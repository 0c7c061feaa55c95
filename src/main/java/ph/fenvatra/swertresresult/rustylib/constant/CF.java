/*
 * Gives one place to reach the three Firestore collections, results, years_info and users, and
 * builds a document reference inside each from a caller-supplied id. The collection fields are
 * filled when the class first loads, so Firebase must be set up before any code touches CF.
 */
package ph.fenvatra.swertresresult.rustylib.constant;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

public abstract class CF {

    public static final CollectionReference RESULTS = FirebaseFirestore.getInstance()
            .collection("results");
    public static final CollectionReference YEARS_INFO = FirebaseFirestore.getInstance()
            .collection("years_info");
    public static final CollectionReference USERS = FirebaseFirestore.getInstance()
            .collection("users");

    public static DocumentReference getYearResultDocument(String documentId) {
        return RESULTS.document(documentId);
    }

    public static DocumentReference getYearInfoDocument(String documentId) {
        return YEARS_INFO.document(documentId);
    }

    public static DocumentReference getUserDocument(String documentId) {
        return USERS.document(documentId);
    }

}
