// Stand-in for the Facebook SDK's FacebookError, which is not served: the app names it only as a type.
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
