/*
 * Redraws itself in a loop while the scanner shows. Each onDraw asks CameraManager for the framing
 * square, paints the four dim bands and the corner marks, moves the scan line one step, and then
 * schedules the next redraw of the square's area.
 */
package main.hanju.com.zbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CameraManager;

/**
 * The scanner's overlay: dims all but the framing square, marks its corners and moves a line down
 * it.
 */
public class ViewfinderView2 extends View {
    private static final long FRAME_DELAY = 50;
    private final Paint paint = new Paint();
    private int lineTop;

    public ViewfinderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Nothing is drawn and no further redraw is scheduled until CameraManager is initialized
        // and its camera is open; after that, drawViewfinder starts the loop again.
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        paint.setColor(0x60000000);
        // Four bands, above, left of, right of and below the square, cover everything except the
        // square itself.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);
        paint.setColor(0xff005dac);
        // Each corner mark is two bars, c = 40 pixels long and t = 8 pixels thick, one horizontal
        // and one vertical, meeting at the square's corner.
        int c = 40, t = 8;
        canvas.drawRect(frame.left, frame.top, frame.left + c, frame.top + t, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + c, paint);
        canvas.drawRect(frame.right - c, frame.top, frame.right, frame.top + t, paint);
        canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + c, paint);
        canvas.drawRect(frame.left, frame.bottom - t, frame.left + c, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - c, frame.left + t, frame.bottom, paint);
        canvas.drawRect(frame.right - c, frame.bottom - t, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - t, frame.bottom - c, frame.right, frame.bottom, paint);
        // The line moves 5 pixels per frame and goes back to the top once it is outside the square
        // or past frame.bottom - t; with top 300 and bottom 975, it runs 300, 305, ... up to 970,
        // then restarts at 300.
        lineTop = lineTop < frame.top || lineTop > frame.bottom - t ? frame.top : lineTop + 5;
        canvas.drawRect(frame.left + t, lineTop, frame.right - t, lineTop + 2, paint);
        // Repeats every FRAME_DELAY (50 ms), asking to redraw only the square's area.
        postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
