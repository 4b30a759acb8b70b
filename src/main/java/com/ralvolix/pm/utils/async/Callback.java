package com.ralvolix.pm.utils.async;

/**
 * The same callback as network.utils.async.Callback, under the name that some login screens
 * spell out in full; it adds nothing, so either name can be handed to OkGoNetManager.
 */
public interface Callback<T> extends com.ralvolix.pm.network.utils.async.Callback<T> {
}
