// Stand-in for HeyTap's test-environment settings (not rebuilt): the public key of the test signing key pair
// (EC P-256, X.509 hex); its private half is only in the cloud-config server replacement (stubs/cloudconfigserver).
package com.heytap.env

object TestEnv {

    @JvmStatic
    fun cloudConfigSignatureKey(): String =
        "3059301306072a8648ce3d020106082a8648ce3d030107034200046660fcc03e858d3257d09afae02f7cb7038b2ed722889d73d148d9c1a72f95530271544a28d082f4c11d2a489cd746111e4714faf2b4ae4d88ca82efd8534b4f"
}
