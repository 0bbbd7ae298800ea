/*
 * Adds a Firebase.app property returning the default FirebaseApp via getInstance().
 */
package app.firebase

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
