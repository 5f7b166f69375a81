/*
 * Pairs an edition code with a branch and derives a package path and a dash-joined full name from
 * them.
 */
package com.syrivel.android.core.container

class ContainerEdition(
        val editionCode: String ,
        val branch: String
) {
    val path: String
        get() = ContainerPackageManager.concatFileName(editionCode, branch)

    val fullName: String
        get() = "$editionCode-${branch.replace("/", "-")}"
}
