// Stand-in for the platform's renderer of a view for one kind of host.
package com.zenvotro.sharedlet;

public interface SharedletViewRenderer {
}
