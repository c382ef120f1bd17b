// Stand-in for Apache Cordova 2.x's CordovaPlugin, which is not served: the app names it only as a type.
package org.apache.cordova.api;

public class CordovaPlugin {
}
