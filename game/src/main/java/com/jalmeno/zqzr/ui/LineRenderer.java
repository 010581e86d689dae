/*
 * Draws a thick line segment from (x0, y0) to (x1, y1) as a four-corner quad written straight into
 * the shared canvas buffers, then caps both ends with RenderState2.drawCircle.
 */
package com.jalmeno.zqzr.ui;

final class LineRenderer
{
   public static int drawLine(int x0, int y0, int x1, int y1)
   {
      float dx = (float)x1 - x0;
      float dy = (float)y1 - y0;
      float length = (float)Math.sqrt(dx * dx + dy * dy);
      // unit normal of the line, used to widen it into a quad
      float normalX = dy / length;
      float normalY = -(dx / length);
      // Each corner lies 2 units off the line along the normal, so the quad is 4 wide. A line from
      // (0,0) to (10,0) gives the normal (0,-1) and the corners (0,-2), (0,2), (10,2) and (10,-2).
      float[] corners = {x0 + normalX * 2f, y0 + normalY * 2f, x0 + -normalX * 2f, y0 + -normalY * 2f, x1 + -normalX * 2f, y1 + -normalY * 2f,
            normalX * 2f + x1, normalY * 2f + y1};
      RenderState2.state.applyMatrix();
      Canvas2 canvas = RenderState2.canvas;
      canvas.reserveQuads(4, 4, null);
      int i;

      // With a transform, each corner goes through the canvas's scale, skew and translation.
      // vertexOffset advances 4 floats per vertex, but only the first two slots, x and y, are
      // written here.
      if (canvas.hasTransform)
      {
         for (i = 0; i < corners.length; i += 2)
         {
            canvas.vertices[canvas.vertexOffset] = corners[i] * canvas.scaleX + corners[i + 1] * canvas.skewX + canvas.translateX;
            canvas.vertices[canvas.vertexOffset + 1] = corners[i] * canvas.skewY + corners[i + 1] * canvas.scaleY + canvas.translateY;
            canvas.colors[canvas.indexOffset] = canvas.packedColor;
            canvas.vertexOffset += 4;
            ++canvas.indexOffset;
         }
      }
      else
      {
         for (i = 0; i < corners.length; i += 2)
         {
            canvas.vertices[canvas.vertexOffset] = corners[i];
            canvas.vertices[canvas.vertexOffset + 1] = corners[i + 1];
            canvas.colors[canvas.indexOffset] = canvas.packedColor;
            canvas.vertexOffset += 4;
            ++canvas.indexOffset;
         }
      }

      RenderState2.drawCircle(x0, y0);
      RenderState2.drawCircle(x1, y1);
      return 0;
   }
}
