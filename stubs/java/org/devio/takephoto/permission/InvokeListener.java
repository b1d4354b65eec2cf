// Replacement for TakePhoto's InvokeListener (not served by any registry), written for this project from the
// app's calls: asked before each TakePhoto call whether it may go ahead.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
