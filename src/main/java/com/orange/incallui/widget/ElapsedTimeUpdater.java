/*
 * Self-rescheduling ticker that advances the overlay's frame animation and refreshes the
 * call-duration text. run only posts the work to the app instance's post method. updateElapsedTime
 * shows the current frame and advances the index modulo the frame count. It rewrites the text only
 * when the wall-clock second has changed, then schedules itself again after the service's
 * animation delay.
 */
package com.orange.incallui.widget;

import android.text.format.DateUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.DialerApplication;

class ElapsedTimeUpdater implements Runnable {
  final AbstractFcbService service;

  @Override
  public void run() {
    DialerApp.getInstance().post(this::updateElapsedTime);
  }

  private void updateElapsedTime() {
    service.getAnimationView().setImageResource(service.getAnimationFrames()[service.getAnimationFrame()]);
    service.setAnimationFrame((service.getAnimationFrame() + 1) % service.getAnimationFrames().length);
    // Whole seconds, so several frames within the same second share one value.
    final long now = System.currentTimeMillis() / 1000;
    // The stored second keeps the text from being reformatted on every frame when the frame delay
    // is shorter than a second.
    if (service.getAnimationStartTime() != now) {
      service.setAnimationStartTime(now);
      final String text = DateUtils.formatElapsedTime(service.elapsed(service.getAnimationStartTime()));
      service.getStatusText().setText(text);
    }
    DialerApplication.getInstance().executeDelayed(this, service.getAnimationDelay());
  }

  ElapsedTimeUpdater(AbstractFcbService service) {
    this.service = service;
  }
}
