// Stand-in for Koin 1.0 (not served by any registry): a small dependency-injection container.
// One context holds the definitions of the loaded modules, looked up by type.
package org.koin.core

import org.koin.core.instance.InstanceRegistry

class KoinContext {
    val instanceRegistry = InstanceRegistry()
}
