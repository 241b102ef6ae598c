/*
 * Paints a pie chart of ChartEntry slices, a percentage label per slice and a full-size overlay
 * bitmap onto whatever canvas it is given. The caller sets entries, total, bounds, size, overlay
 * and backgroundColor, and then sets drawState to 1. onDraw does nothing in any other state and
 * moves to 2 after one complete paint, so each repaint needs the state reset.
 */
package app.loan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

import veldeRio.Pack.R;

//------------------------------------------------------------------------------
public class PieChartView extends View
//------------------------------------------------------------------------------
{  
   public Paint              fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public List<ChartEntry>   entries;
   public Paint              strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public Paint              textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
   public Rect               textBounds = new Rect();
   public RectF               bounds;
   public Bitmap              overlay;
   public int                 drawState = 0; // 0=invalid, 1=repaint, 2=firstDrawDone
   public int                 total;
   public int                 size;
   public int                 backgroundColor;
   public DecimalFormat      percentFormat = new DecimalFormat("0.## %");     
   public int                textSize = getResources().getDimensionPixelSize(R.dimen.chart_font_size);

   //---------------------------------------------------------------------------
   public PieChartView(Context context)
   //---------------------------------------------------------------------------
   {
      super(context);
   }
   
   //---------------------------------------------------------------------------
   @Override
   public void onDraw(Canvas canvas)
   //---------------------------------------------------------------------------
   {
      super.onDraw(canvas);
      final int colorTranslucent = 0x88ff0000;      
      
      if (drawState != 1)
      {
         return;
      }
      canvas.drawColor(backgroundColor);
            
      try
      {              
         fillPaint.setAntiAlias(true);
         fillPaint.setStyle(Paint.Style.FILL);
         fillPaint.setColor(colorTranslucent);
         fillPaint.setStrokeWidth(.5f);
         
         strokePaint.setAntiAlias(true);
         strokePaint.setStyle(Paint.Style.STROKE);
         strokePaint.setColor(Color.BLACK);
         strokePaint.setStrokeWidth(.5f);
         
         textPaint.setAntiAlias(true);
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setColor(strokePaint.getColor());
         textPaint.setStrokeWidth(.5f);
         textPaint.setTextSize(textSize);
    
         // Slices start at 30 degrees, measured clockwise from the positive x axis as Canvas arcs
         // are, and follow one another in list order.
         float start = 30.0f;
         float sweep;
         for (int j=0; j<entries.size(); j++) 
         {
            ChartEntry pieChartEntry = entries.get(j);
            fillPaint.setColor(pieChartEntry.color);
            // The sweep is the entry's share of the int total times 360, e.g. 15.02 of 1015 gives
            // about 5.33 degrees.
            sweep = (float)pieChartEntry.value/total * 360.0f;
            canvas.drawArc(bounds, start, sweep, true, fillPaint);
            // The same arc is drawn twice, filled and then outlined in black, so each wedge gets a
            // thin border.
            canvas.drawArc(bounds, start, sweep, true, strokePaint);
            start += sweep;
         }
         
         float centerX = size/2;
         float centerY = size/2;                
         // Integer arithmetic: for size 540 the labels sit 180 pixels from the center, two-thirds
         // of the pie radius.
         float radius = size/2*2 / 3;
         // Tracks each slice's start angle from the same 30 degrees as the arcs, so each label
         // lands at its slice's midpoint.
         float labelAngle = 30.0f;
         float lastTextX = 0;
         float lastTextRight = 0;   
         float textY = 0;
         for (int i=0; i<entries.size(); ++i)
         {
            ChartEntry pieChartEntry = entries.get(i);
            float ratio = (float)pieChartEntry.value/total;
            float sliceSweep = 360.0f * ratio;
            
            // Augment the pie chart labels
            String percentage = percentFormat.format(ratio);               
            String text = pieChartEntry.label + percentage;
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            
            // Middle of the slice, degrees to radians
            double angle = (sliceSweep / 2.0f + labelAngle) * 0.017453292f;
            // Centers the text box on the point, half its width left and half its height down
            // since y is a baseline; e.g. the 5.33-degree slice's midpoint is at about 32.7
            // degrees.
            float x = (float)(Math.cos(angle) * radius + centerX) - textBounds.width() / 2;
            float y = (float)(radius * Math.sin(angle) + centerY) + textBounds.height() / 2;
            
            // Detect data label collision
            if ((x > lastTextX && x > lastTextRight || 
                 x + textBounds.width() > lastTextX && x + textBounds.width() > lastTextRight) && 
                 y > textY && y < textSize + textY)
            {
               textY += textSize;
            }  
            else
            {
               textY = y;
            }
            
            // Draw the pie chart labels
            canvas.drawText(text, x, textY, textPaint);
            
            lastTextRight = x + textBounds.width();
            labelAngle += sliceSweep;
            lastTextX = x;
         }        
         // The overlay is drawn last at the origin, over slices and labels; if entries is null or
         // any step throws, the exception is printed and drawState stays 1.
         canvas.drawBitmap(overlay, 0, 0, null);
         drawState = 2;
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }
}
