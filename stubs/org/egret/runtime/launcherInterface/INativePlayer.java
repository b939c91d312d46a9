// Stand-in for Egret's INativePlayer (runtime not rebuilt): only its external-interface callback type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String s);
    }
}
