// Stand-in for Firestore's @Exclude (com.google.firebase:firebase-firestore is not served here):
// a getter or field marked with it is left out when a bean is written to or read from a document.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
