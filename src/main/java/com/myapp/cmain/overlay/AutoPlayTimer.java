package com.myapp.cmain.overlay;

// Ticks once per second and asks the banner to advance every ten ticks; a user scroll restarts the count
class AutoPlayTimer extends Thread {
	
	boolean running;
	final int initialCount;
	int countdown;
	final BannerView banner;

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		try {
			// The running flag is only checked between one-second sleeps. interrupt from
			// stopAutoPlay ends the loop at once.
			while (running) {
				// A user scroll sets this flag, and the ten-second wait restarts before the next
				// sleep.
				if (banner.resetCountdown) {
					countdown = 10;
					banner.resetCountdown = false;
				}
				sleep(1000L);
				countdown--;
				if (countdown <= 0) {
					countdown = 10;
					banner.autoPlayHandler.sendEmptyMessage(0);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.run();
	}

	AutoPlayTimer(BannerView banner) {
		super();
		running = false;
		this.banner = banner;
		initialCount = 10;
		countdown = initialCount;
	}
}
