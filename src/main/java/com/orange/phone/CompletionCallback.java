/*
 * Callback interface with a single no-argument, no-result method, onComplete.
 */
package com.orange.phone;

public interface CompletionCallback {

  void onComplete();
}
