/*
 * Fills an informational popup with the application version, certificate number, dates, category
 * and a certificate logo, and closes it through whichever host window was supplied. Each init
 * variant stores the Stage, picks up a JDialog from any extra arguments, then calls initializer.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class InfoNormeController implements RootController {

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES ;

    private Stage stage ;
    private JDialog dialog ;


    @FXML Label name ;
    @FXML Label licence ;
    @FXML Label date_licence ;
    @FXML Label utilisation_licence ;
    @FXML Label version ;
    @FXML Label publish_date ;

    @FXML Label logo_certificat ;
    @FXML Label num_certificat ;
    @FXML Label date_certificat ;
    @FXML Label category_certificat ;
    @FXML Label date_validity ;


    /**
     * A Stage takes precedence over the dialog. If neither was supplied, nothing is closed.
     */
    public void closePopUp() {

        if (stage != null )
            stage.close();

        else if (dialog !=null)
            dialog.dispose();
    }

    private void initializer() {
        try {

        // The logo height is 0.182 of the screen height (0.7 × 0.4 × 0.65); a 1080 px screen gives
        // 196.56 px.
        double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.4 * 0.65;

        version.setText("9.0.0");
        num_certificat.setText("N° 525/0413-4");
        date_certificat.setText("Date d’émission : 06/01/2023");
        date_validity.setText("Date de validité : 06/01/2024");
        category_certificat.setText("Catégorie B ");


            // The logo is read from the classpath. A URISyntaxException is logged, and the labels
            // set above keep their text.
            Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            ImageView view_logo = new ImageView() ;
            view_logo.setImage(image_logo);
            view_logo.setFitHeight(heightImage);
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);

            logo_certificat.setGraphic(view_logo);
        } catch (URISyntaxException ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage ;

      initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage ;

        if (object instanceof JDialog)
            this.dialog = (JDialog) object ;

      initializer();
    }

    /**
     * When several JDialog arguments are passed, the last one is kept.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage ;

        for(Object object : objects){

            if (object instanceof JDialog)
                this.dialog = (JDialog) object ;
        }

      initializer();
    }
}
