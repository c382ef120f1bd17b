// Stand-in for the Facebook SDK's SessionState, which is not served: the app names it only as a type.
package com.facebook;

/**
 * No constants here, unlike the SDK's enum of session states.
 */
public enum SessionState {
}
