// Stand-in for the bridge library's pooling kernel: the administration view of a pooled connection factory.
package com.ralnoro.services.connection;

public interface PoolingKernel extends ConnectionFactoryAdminInterface {
}
