// Stand-in for the platform's refusal of a capability call.
package com.zenvotro.sharedlet;

public class PermissionDeniedException extends Exception {
}
