/*
 * A compound view that inflates its own layout into itself and keeps the layout's progress text
 * view as its label. When created from XML, the label is set from the progressText attribute if
 * one is given. After construction, the label is read and changed through getText and the two
 * setText methods.
 */
package altato.com.carino.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import altato.com.carino.R;

public class CustomProgressBar extends RelativeLayout {

    /**
     * Looked up once in the constructor, after inflation, and used by every text method.
     */
    private final TextView progressText;

    /**
     * The only constructor, the one used when the view is inflated from XML.
     */
    public CustomProgressBar(Context context, AttributeSet attr) {
        super(context, attr);

        // The layout is inflated with this view as its root, so findViewById below finds its
        // children.
        LayoutInflater.from(context).inflate(R.layout.custom_progress_bar, this);

        progressText = findViewById(R.id.tvProgressText);

        loadAttributes(attr);
    }

    private void loadAttributes(AttributeSet attrs) {

        // Null when the view is built without XML attributes, in which case the layout's default
        // text stays.
        if (attrs != null) {

            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);

            // Without the progress text attribute the layout's default stays.
            String text = attrArray.getString(R.styleable.CustomProgressBar_progressText);

            if (text != null)
                progressText.setText(text);

            // Returns the array once its values are read, so it comes after getString.
            attrArray.recycle();
        }
    }

    public String getText() {
        return progressText.getText().toString();
    }

    public void setText(String attr) {

        progressText.setText(attr);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    public void setText(int id) {
        progressText.setText(id);
    }

    public void setProgressBar(ProgressBar bar){ }

    @Override
    public void setClickable(boolean clickable){
        super.setClickable(clickable);
    }
}
