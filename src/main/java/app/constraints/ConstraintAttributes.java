/*
 * Copies selected values from a view's XML attributes, styled against the Motion styleable, into
 * public fields. The static attributeIndexMap turns each styleable index returned by the
 * TypedArray into a case number, and readAttributes switches on that number to choose how the
 * value is read. Two private helpers resolve id-or-integer values and easing names. A field keeps
 * its initial sentinel (-1, 0, NaN or null) when its attribute is absent.
 */
package app.constraints;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.widget.R;

/**
 * Attribute values read from a layout's styled attributes.
 */
public final class ConstraintAttributes {

    /**
     * Keys are styleable indices and values are readAttributes case numbers from 1 to 10. An index
     * that was never appended reads back as 0 and falls to the default case.
     */
    public static final SparseIntArray attributeIndexMap = new SparseIntArray();
    public int dimensionRatioSide = -1;
    public int visibilityMode = 0;
    public int targetId = -1;
    public float circleAngle = Float.NaN;
    public float horizontalBias = Float.NaN;
    public float verticalBias = Float.NaN;
    public int pivotIndex = -1;
    public String tagName = null;
    public int referenceId = -1;

    static {
        // Maps styleable indices to the cases handled in readAttributes.
        attributeIndexMap.append(3, 1);
        attributeIndexMap.append(5, 2);
        attributeIndexMap.append(9, 3);
        attributeIndexMap.append(2, 4);
        attributeIndexMap.append(1, 5);
        attributeIndexMap.append(0, 6);
        attributeIndexMap.append(4, 7);
        attributeIndexMap.append(8, 8);
        attributeIndexMap.append(7, 9);
        attributeIndexMap.append(6, 10);
    }

    /**
     * Reads the various values from the attribute set.
     *
     * @param context  the context.
     * @param withAttr the attribute set to apply.
     */
    public final void readAttributes(Context context, AttributeSet withAttr) {
        // Only attributes actually present in the set are visited, because getIndexCount and
        // getIndex skip those that were not specified. So each field is overwritten only when its
        // attribute appears.
        TypedArray a = context.obtainStyledAttributes(withAttr, R.styleable.Motion);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attributeIndexMap.get(attr)) {
                case 1:
                    horizontalBias = a.getFloat(attr, horizontalBias);
                    break;
                case 2:
                    targetId = a.getInt(attr, targetId);
                    break;
                case 3:
                    if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                        a.getString(attr);
                    } else {
                        String namedValue = lookupEasingName(a, attr);
                    }
                    break;
                case 4:
                    a.getInt(attr, 0);
                    break;
                case 5:
                    // The current value is passed as the fallback. With the initial -1, a plain
                    // integer value is still picked up by lookupID's second read.
                    dimensionRatioSide = lookupID(a, attr, dimensionRatioSide);
                    break;
                case 6:
                    visibilityMode = a.getInteger(attr, visibilityMode);
                    break;
                case 7:
                    circleAngle = a.getFloat(attr, circleAngle);
                    break;
                case 8:
                    pivotIndex = a.getInteger(attr, pivotIndex);
                    break;
                case 9:
                    verticalBias = a.getFloat(attr, verticalBias);
                    break;
                case 10:
                    int refType = a.peekValue(attr).type;
                    // A reference stores its resource id. A string is kept as tagName and, when it
                    // has a slash after its first character, is also resolved as a resource id.
                    if (refType == TypedValue.TYPE_REFERENCE) {
                        referenceId = a.getResourceId(attr, -1);
                    } else if (refType == TypedValue.TYPE_STRING) {
                        tagName = a.getString(attr);
                        if ((tagName.indexOf("/")) > 0) {
                            referenceId = a.getResourceId(attr, -1);
                        }
                    } else {
                        a.getInteger(attr, referenceId);
                    }
                    break;
                default:
                    break;
            }
        }
        // The TypedArray is returned to its pool here and must not be read after this call.
        a.recycle();
    }

    /**
     * Tries the value as a resource reference first. When that yields -1, the same attribute is
     * read as a plain integer, again defaulting to -1. With def -1, a value given as the integer 2
     * returns 2, and one given as a reference returns its id.
     */
    private static int lookupID(TypedArray a, int index, int def) {
        int ret = a.getResourceId(index, def);
        if (ret == -1) {
            ret = a.getInt(index, -1);
        }
        return ret;
    }

    /**
     * The stored integer indexes the easing name table directly. An absent value gives index 0,
     * and an integer outside the table's bounds throws ArrayIndexOutOfBoundsException.
     */
    private static String lookupEasingName(TypedArray a, int attr) {
        return Easing.NAMED_EASING[a.getInteger(attr, 0)];
    }
}
