/*
 * Callback interface through which a result of type T reaches getResult.
 */
package com.dalvatec.dalvatec.network;

public interface MyNetworkListener<T> {

    public void getResult(T result);

}
