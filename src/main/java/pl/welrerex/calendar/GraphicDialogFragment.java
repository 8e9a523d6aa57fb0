package pl.welrerex.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class GraphicDialogFragment
        extends DialogFragment {


    public static boolean isGraphicURLEmpty;
    public static boolean isGraphicButtonLongClicked;

    public  static String documentURL;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState){


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.simple_text_view1, null);

        builder.setView(view);


        builder.setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Dialog builderDialog = (Dialog) dialog;
                // The field is looked up through the dialog passed to the listener, because that
                // dialog holds the inflated layout.
                EditText text = builderDialog.findViewById(R.id.documentURL);

                documentURL=text.getText().toString().trim();

                if (!documentURL.contains("://") && !documentURL.isEmpty() && documentURL != null) {
                    documentURL = "https://" + documentURL;
                }

            }
        });


        return builder.create();
    }



}
