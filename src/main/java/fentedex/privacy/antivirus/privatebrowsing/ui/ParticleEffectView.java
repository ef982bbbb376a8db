package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Draws the particles of the exit animation. Each spawned particle takes its color from the
 * screenshot at its start point (white without a screenshot), falls and fades out within
 * PARTICLE_LIFE_MS. Setting a null screenshot drops all particles.
 */
public class ParticleEffectView extends View {
    private static final long PARTICLE_LIFE_MS = 600L;
    private static final float GRAVITY = 0.0015f;

    private final List<Particle> particles = new ArrayList<Particle>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float density;
    private Bitmap screenShot;

    public ParticleEffectView(Context context) {
        this(context, null);
    }

    public ParticleEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setScreenShot(Bitmap screenShot) {
        this.screenShot = screenShot;
        if (screenShot == null) {
            particles.clear();
        }
        invalidate();
    }

    /**
     * Spawns count particles per spawn line on the bottom edge of the area (x, y, width, height),
     * spread across its width.
     */
    public void spawnParticles(float x, int width, float y, int height, int count) {
        if (width <= 0 || count <= 0) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        final float bottom = y + height;
        final int lines = Math.max(1, (int) (width / (8 * density)));
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < count; i++) {
                Particle p = new Particle();
                p.x = x + random.nextFloat() * width;
                p.y = bottom - random.nextFloat() * 4 * density;
                p.vx = (random.nextFloat() - 0.5f) * 0.2f * density;
                p.vy = random.nextFloat() * 0.1f * density;
                p.radius = (1 + random.nextFloat() * 2) * density;
                p.color = sampleColor(p.x, p.y);
                p.born = now;
                particles.add(p);
            }
        }
        invalidate();
    }

    private int sampleColor(float x, float y) {
        final Bitmap shot = screenShot;
        if (shot == null || shot.isRecycled()) {
            return Color.WHITE;
        }
        int px = Math.min(Math.max((int) x, 0), shot.getWidth() - 1);
        int py = Math.min(Math.max((int) y, 0), shot.getHeight() - 1);
        return shot.getPixel(px, py);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (particles.isEmpty()) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            long age = now - p.born;
            if (age >= PARTICLE_LIFE_MS) {
                it.remove();
                continue;
            }
            float px = p.x + p.vx * age;
            float py = p.y + p.vy * age + 0.5f * GRAVITY * density * age * age;
            int alpha = (int) (Color.alpha(p.color) * (1.0f - (float) age / PARTICLE_LIFE_MS));
            paint.setColor(p.color);
            paint.setAlpha(alpha);
            canvas.drawCircle(px, py, p.radius, paint);
        }
        if (!particles.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private static class Particle {
        float x;
        float y;
        float vx;
        float vy;
        float radius;
        int color;
        long born;
    }
}
