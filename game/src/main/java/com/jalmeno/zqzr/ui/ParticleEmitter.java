package com.jalmeno.zqzr.ui;

/**
 * Written from HoroscopeScene's calls, its only user: a particle emitter. While playing it sends
 * out emitRate copies of one image per second from its own position; each one drifts away at a
 * random speed, fades out over lifeMillis and is then removed. stop() ends the emission and lets
 * the particles already out finish.
 */
final class ParticleEmitter extends DisplayObject {
    int emitRate = 0;
    int lifeMillis = 1000;
    String imagePath = "";
    boolean emitting = false;
    int lastEmit = 0;
    SpriteImage[] particles = new SpriteImage[0];
    int[] births = new int[0];
    float[] speedX = new float[0];
    float[] speedY = new float[0];
    java.util.Random random = new java.util.Random();

    public final ParticleEmitter setup() {
        this.type = -1;
        this.finalObject = false;
        this.resetTransform();
        return this;
    }

    public final void attachTo(DisplayObject parent, int x, int y, String image) {
        this.setParent(parent);
        this.setPosition(x, y);
        this.imagePath = image;
        this.loaded = true;
    }

    /**
     * Drops the particles that are out and restarts the emission clock.
     */
    public final void start() {
        for (int i = 0; i < this.particles.length; i++) {
            this.particles[i].release();
        }
        this.particles = new SpriteImage[0];
        this.births = new int[0];
        this.speedX = new float[0];
        this.speedY = new float[0];
        this.lastEmit = Clock.elapsedMillis();
    }

    public final void play() {
        if (!this.emitting) {
            this.lastEmit = Clock.elapsedMillis();
        }
        this.emitting = true;
    }

    public final void stop() {
        this.emitting = false;
    }

    private void emit(int now) {
        int n = this.particles.length;
        this.particles = java.util.Arrays.copyOf(this.particles, n + 1);
        this.births = java.util.Arrays.copyOf(this.births, n + 1);
        this.speedX = java.util.Arrays.copyOf(this.speedX, n + 1);
        this.speedY = java.util.Arrays.copyOf(this.speedY, n + 1);
        this.particles[n] = new SpriteImage().updateTweens().createFromImage(this, 0, 0, this.imagePath);
        this.births[n] = now;
        // pixels per second: sideways either way, mostly upwards
        this.speedX[n] = (this.random.nextFloat() - 0.5F) * 120.0F;
        this.speedY[n] = -40.0F - this.random.nextFloat() * 80.0F;
    }

    @Override
    public final void onPreUpdate() {
        int now = Clock.elapsedMillis();
        if (this.emitting && this.emitRate > 0) {
            int due = (now - this.lastEmit) * this.emitRate / 1000;
            for (int i = 0; i < due; i++) {
                this.emit(now);
            }
            if (due > 0) {
                this.lastEmit += due * 1000 / this.emitRate;
            }
        }
        int kept = 0;
        for (int i = 0; i < this.particles.length; i++) {
            int age = now - this.births[i];
            if (age >= this.lifeMillis) {
                this.particles[i].release();
                continue;
            }
            float seconds = age / 1000.0F;
            this.particles[i].setPosition(this.speedX[i] * seconds, this.speedY[i] * seconds);
            this.particles[i].setOpacityFactor(1.0F - (float) age / this.lifeMillis);
            this.particles[kept] = this.particles[i];
            this.births[kept] = this.births[i];
            this.speedX[kept] = this.speedX[i];
            this.speedY[kept] = this.speedY[i];
            kept++;
        }
        if (kept < this.particles.length) {
            this.particles = java.util.Arrays.copyOf(this.particles, kept);
            this.births = java.util.Arrays.copyOf(this.births, kept);
            this.speedX = java.util.Arrays.copyOf(this.speedX, kept);
            this.speedY = java.util.Arrays.copyOf(this.speedY, kept);
        }
    }
}
