// Stand-in for the native computeLayoutData of AdaptiveGridFragment's layout calculator (the app's
// own justified-rows layout, whose library isn't here), computed from its documented contract:
// photos in order fill rows of the given height; each full row is scaled so that its cells and the
// gaps between them span the row width exactly; the last row keeps the given height.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.adobe.revel.fragment.AdaptiveGridFragment$LayoutCalculatorThread$LayoutCalculator")
public class ShadowLayoutCalculator {
    @Implementation
    protected void computeLayoutData(int rowHeight, int rowWidth, int photoCount, int cellGap, double[] aspectRatios,
            int[] cellWidths, int[] rowCummElements, int[] rowCount) {
        int rows = 0;
        int start = 0;
        double naturalWidth = 0; // of the cells start..i at the row height
        for (int i = 0; i < photoCount; i++) {
            naturalWidth += Math.max(1, rowHeight * aspectRatios[i]);
            int gaps = cellGap * (i - start);
            boolean full = naturalWidth + gaps >= rowWidth;
            if (full || i == photoCount - 1) {
                // A full row shrinks to fit the width; the last one shrinks only if it is too wide.
                double scale = full ? (rowWidth - gaps) / naturalWidth : 1.0;
                int used = 0;
                for (int j = start; j <= i; j++) {
                    cellWidths[j] = Math.max(1, (int) Math.round(Math.max(1, rowHeight * aspectRatios[j]) * scale));
                    used += cellWidths[j];
                }
                if (full) {
                    // Rounding leftovers go to the last cell, so the row ends at the row width.
                    cellWidths[i] = Math.max(1, cellWidths[i] + rowWidth - gaps - used);
                }
                rowCummElements[rows++] = start;
                start = i + 1;
                naturalWidth = 0;
            }
        }
        rowCummElements[rows] = photoCount;
        rowCount[0] = rows;
    }
}
