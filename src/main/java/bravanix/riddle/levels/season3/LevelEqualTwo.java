/*
 * Presents rows of numbers with sign buttons. The player picks an arithmetic sign for each button
 * so that each row evaluates to 2, and the level ends when three rows are solved. Every Button
 * records itself in mClickedButton and opens ArithmeticSignPicker, and the picker calls
 * signPicked, which writes the sign and runs validateRow. validateRow joins the row's texts into
 * an expression, evaluates it with MathParser and locks the row when the result is 2.
 */
package bravanix.riddle.levels.season3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;
import bravanix.riddle.math.MathParser;

public class LevelEqualTwo extends Season3Level {

    private MathParser mMathParser;
    private Button mClickedButton;
    private final int FINISHED_COLOR = Color.parseColor("#e1a600");
    /**
     * Number of rows solved so far; reaching 3 finishes the level.
     */
    private int mDone = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_equal_two);
        super.onCreate(savedInstanceState);

        mMathParser = new MathParser();

        ViewGroup root = findViewById(R.id.levelEqualTwoRoot);
        // Every direct child of the root must be a ViewGroup row. Only the Buttons inside a row
        // get listeners.
        for(int i = 0; i < root.getChildCount(); ++i) {
            ViewGroup row = (ViewGroup) root.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); ++j) {
                View element = row.getChildAt(j);
                if(element instanceof Button) {
                    element.setOnClickListener(new OnButtonClickListener());
                }

            }
        }
    }


    private void validateRow(Button b) {
        String expression = "";

        ViewGroup parent = (ViewGroup) b.getParent();
        for(int i = 0; i < parent.getChildCount(); ++i) {
            // Every child of the row is cast to TextView, so a row may hold only TextViews and
            // Buttons, which extend TextView.
            String s = ((TextView) parent.getChildAt(i)).getText().toString();
            expression += s;
        }

        // drop the trailing "=2" part of the row
        expression = expression.substring(0, expression.length()-3);

        try {
            double res = mMathParser.parse(expression);
            // An exact double comparison: for example, 4/2 gives 2.0 and passes, while a result
            // such as 1.9999 does not.
            if(res == 2) {
            	for(int i = 0; i < parent.getChildCount(); ++i) {
            		TextView view = (TextView) parent.getChildAt(i);
            		view.setTextColor(FINISHED_COLOR);
            		// Disabled children cannot be clicked again, so a solved row is counted in
            		// mDone only once.
            		view.setEnabled(false);
            	}
            	++mDone;
            	if(mDone == 3) {
                    startNextLevelDelayed();
                }
            }
        } catch(bravanix.riddle.math.Error e) {}
    }


    public void signPicked(String pickedSign) {
        // Nothing happens if no button has been recorded yet.
        if(mClickedButton != null) {
            mClickedButton.setText(pickedSign);
            validateRow(mClickedButton);
        }
    }
    
    
    class OnButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mClickedButton = (Button) v;

            ArithmeticSignPicker picker = ArithmeticSignPicker.newInstance();
            picker.show(getSupportFragmentManager(), ArithmeticSignPicker.TAG);
        }
    }


    /**
     * A static nested DialogFragment, so the framework can recreate it; it reaches the level only
     * through getActivity().
     */
    public static class ArithmeticSignPicker extends DialogFragment {

        public static final String TAG = "ArithmeticSignPicker";

        public static ArithmeticSignPicker newInstance() {
            return new ArithmeticSignPicker();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.level_equals_two_pick_sign));
            final String[] signs = new String[] { "+", "-", "*", "/" };
            builder.setItems(signs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof LevelEqualTwo) {
                        ((LevelEqualTwo) getActivity()).signPicked(signs[which]);
                    }
                }
            });
            // Cancel only closes the dialog and leaves the current sign unchanged.
            builder.setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }
    }

}
