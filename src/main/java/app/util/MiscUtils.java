/*
 * Shared static helpers: a case-insensitive initials matcher for search, a RenderScript blur for
 * bitmaps, and a single ArgbEvaluator and RecyclerView view pool kept for reuse.
 */
package app.util;

import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MiscUtils {

    public static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public static final RecyclerView.RecycledViewPool objectPool;

    // Checks that each character of the query starts the word of the text at the same position.
    public static boolean matchesPrefixWords(String query, String text) {
        // Splits text at each single space, keeping empty words between adjacent spaces. Text
        // without any space becomes one word.
        Pattern pattern = Pattern.compile(" ");
        boolean matches = false;
        Matcher matcher = pattern.matcher(text);
        List words;
        if (!matcher.find()) {
            words = Collections.singletonList(text.toString());
        } else {
            ArrayList parts = new ArrayList<>(10);
            int start = 0;

            do {
                parts.add(text.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());

            parts.add(text.subSequence(start, text.length()).toString());
            words = parts;
        }

        // Drop trailing empty words.
        Collection trimmedWords;
        // Scans backwards for the last non-empty word and keeps everything up to it. "ab cd  "
        // splits into "ab", "cd", "", "" and trims to the first two; a list of only empty words
        // becomes an empty list.
        trim:
        {
            if (!words.isEmpty()) {
                ListIterator wordIterator = words.listIterator(words.size());

                while (wordIterator.hasPrevious()) {
                    String word = (String) wordIterator.previous();
                    if (word.length() != 0) {
                        trimmedWords = CollectionsKt.take(words, wordIterator.nextIndex() + 1);
                        break trim;
                    }
                }
            }

            trimmedWords = CollectionsKt.emptyList();
        }

        String[] textWords = (String[]) trimmedWords.toArray(new String[0]);
        // Query character i is compared with the first character of word i. An empty query gives
        // the empty range 0..-1 and returns true.
        IntProgression queryIndices = new IntRange(0, query.length() - 1);
        if (queryIndices instanceof Collection && ((Collection) queryIndices).isEmpty()) {
            return true;
        } else {
            IntIterator indexIterator = queryIndices.iterator();
            while (indexIterator.hasNext()) {
                int queryIndex = indexIterator.nextInt();
                // Fails when the query has more characters than there are words, when the word is
                // empty, or when the lowercased characters differ. Query "ab" against "Anti Bash"
                // returns true; "abc" against it reaches index 2, which equals the length 2, and
                // returns false.
                if (queryIndex == textWords.length
                        || textWords[queryIndex].isEmpty()
                        || Character.toLowerCase(textWords[queryIndex].charAt(0))
                        != Character.toLowerCase(query.charAt(queryIndex))) {
                    return matches;
                }
            }
            return true;
        }
    }

    public static Bitmap blurBitmap(RenderScript renderScript, Bitmap bitmap) {
        if (renderScript == null) {
            return bitmap;
        } else {
            // The copy is a mutable ARGB_8888 bitmap with four bytes per pixel. This matches the
            // U8_4 element of the blur script and lets the result be written back into it, while
            // the input bitmap is left unchanged.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Allocation inBitmap = Allocation.createFromBitmap(renderScript, copy);
            Allocation outBitmap = Allocation.createTyped(renderScript, inBitmap.getType());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            blurScript.setRadius(25.0F);
            blurScript.setInput(inBitmap);
            blurScript.forEach(outBitmap);
            outBitmap.copyTo(copy);
            // The allocations and the script hold native memory, so they are destroyed once the
            // result has been copied out.
            inBitmap.destroy();
            outBitmap.destroy();
            blurScript.destroy();
            return copy;
        }
    }

    static {
        objectPool = new RecyclerView.RecycledViewPool();
    }
}
