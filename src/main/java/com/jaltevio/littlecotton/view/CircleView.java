/*
 * Draws a ring sized from the view's width: a wide white stroke with a narrower orange stroke over
 * it on the same circle, so a thin white edge shows on each side of the orange line.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private final Paint paint;
    private final Context context;

    public CircleView(Context context) {
        this(context, null); // 去调用两个参数的构造
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs); // 父类的构造函数
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

		/*
         * 画出园园环，就两个同心园组合而成
		 */
        int center = getWidth() / 2;
        // Pulling the radius in by 2dp, which is half the 4dp outer stroke, puts the stroke's
        // outer edge on the view's edge; center is taken from the width for both axes, so the ring
        // is centered vertically only when height equals width.
        int radius = getWidth() / 2 - dip2px(context, 2);
        int outerRing = dip2px(context, 4);
        int innerRing = dip2px(context, 2);

		/*
		 * 外圆，以控件的四条边为相切
		 */
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(outerRing);
        canvas.drawCircle(center, center, radius, paint);
		/*
		 * 内圆，与外圆同半径，线宽更细
		 */
        paint.setColor(0xFFF18B1A);
        paint.setStrokeWidth(innerRing);
        canvas.drawCircle(center, center, radius, paint);
        super.onDraw(canvas);
    }

	/*
	 * dp 转换为 px
	 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 2dp at density 2.75 gives 5.5
        // + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }


}
