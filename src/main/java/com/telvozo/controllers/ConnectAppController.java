package com.telvozo.controllers;

import com.telvozo.pos.forms.JRootApp;

import fr.brivevio.dorreria.dao.entities.SecurityCheck;
import fr.brivevio.dorreria.dao.impl.SecurityCheckDao;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Controller for the popup that warns the user and offers to connect the device, optionally with a
 * temporary code. Both load methods replace all of main_pane's content.
 */
public class ConnectAppController {

	@FXML
	 GridPane main_pane;
	@FXML
	Label error_message;
	private JRootApp jRootApp;
	private SecurityCheckDao mSecurityCheckDao;

	/**
	 * Must be called before any button is used, since the handlers go through jRootApp.
	 * isusedpassword true shows only the connect button; false adds the temporary code field.
	 */
	public void initialize(JRootApp jRootApp,String message_error_value, boolean isusedpassword) {
		this.jRootApp = jRootApp;
		if(isusedpassword){
			loadPopUpConnectApp(message_error_value);
		}else{
			loadPopUpAddCode(message_error_value);
		}
	}
	
	public void loadPopUpAddCode(String message_error_value){
		
		GridPane connectAppPane = new GridPane();
		// Sizes come from main_pane's preferred size at call time. For a height of 500, the three
		// rows get 300, 125 and 125 (0.6 + 0.25 + 0.25 of the height).
		connectAppPane.setPrefWidth(main_pane.getPrefWidth());
		connectAppPane.setPrefHeight(main_pane.getPrefHeight()*0.6);
		connectAppPane.setHgap(10);
		connectAppPane.setVgap(10);
		connectAppPane.setAlignment(Pos.CENTER);
		
		Label alertLabel = new Label("Attention !!");
		alertLabel.getStyleClass().addAll("text_red_fb3e3e","text-size-80");
		alertLabel.setAlignment(Pos.CENTER);
		alertLabel.setPrefHeight(connectAppPane.getPrefHeight()*0.3);
		alertLabel.setPrefWidth(connectAppPane.getPrefWidth());
		// error_message is the FXML label. Adding it to connectAppPane moves it out of its
		// previous parent, as JavaFX allows one parent per node.
		error_message.setText(message_error_value);
		error_message.setPrefHeight(connectAppPane.getPrefHeight()*0.7);
		error_message.setWrapText(true);
		
		
		GridPane codePane = new GridPane();
		TextField textCode = new TextField();
		codePane.setAlignment(Pos.CENTER);
		textCode.setPromptText("Ins\u00e9rez votre code temporaire ici");
		textCode.getStyleClass().add("text-size-20");
		codePane.setPrefWidth(main_pane.getPrefWidth());
		codePane.setPrefHeight(main_pane.getPrefHeight()*0.25);
		codePane.setHgap(10);
		codePane.setVgap(10);
		
		
		Label error_text_code = new Label("");
		error_text_code.setPrefWidth(codePane.getPrefWidth() *0.5);
		error_text_code.setPrefHeight(codePane.getPrefHeight()*0.4);
		error_text_code.setAlignment(Pos.CENTER);
		error_text_code.getStyleClass().addAll("text-size-15");
		
		textCode.setPrefWidth(codePane.getPrefWidth() *0.5);
		textCode.setPrefHeight(codePane.getPrefHeight()*0.4);
		textCode.setAlignment(Pos.CENTER);
		
		codePane.add(error_text_code, 0, 0);
		codePane.add(textCode, 0,1);
		
		connectAppPane.add(alertLabel, 0, 0);
		connectAppPane.add(error_message,0,1);
		
		
		GridPane PanebtnConnect = new GridPane();
		PanebtnConnect.setPrefHeight(main_pane.getPrefHeight()*0.25);
		PanebtnConnect.setPrefWidth(main_pane.getPrefWidth());
		PanebtnConnect.setAlignment(Pos.CENTER);
		PanebtnConnect.setHgap(20);
		Button btnConnect = new Button("J'AI CONNECT\u00c9 L'APPAREIL");
		btnConnect.getStyleClass().addAll("bg_caribbean_green","text-size-20","bg_radius_1");
		btnConnect.setPrefWidth(PanebtnConnect.getPrefWidth() * 0.3);
		btnConnect.setPrefHeight(PanebtnConnect.getPrefHeight() * 0.3);
		btnConnect.setOnAction(event->{
			jRootApp.loadFirstView();
		});
		
		Button btnAddCode = new Button("JE SAISIS LE CODE");
		btnAddCode.getStyleClass().addAll("bg_orange","text-size-20","bg_radius_1");
		btnAddCode.setPrefWidth(PanebtnConnect.getPrefWidth() * 0.3);
		btnAddCode.setPrefHeight(PanebtnConnect.getPrefHeight() * 0.3);
		btnAddCode.setOnAction(event->{
			// Empty or null text shows the message under the field and stays on this view.
			if(textCode.getText()!=null && !textCode.getText().equals("")){
				// mark the temporary password of the last security check as used
				mSecurityCheckDao = new SecurityCheckDao();
				SecurityCheck mSecurity = mSecurityCheckDao.getLastSecurityCheck();
				System.out.println("++++++++++++++++++++++++++++mSecurity.toString()"+mSecurity.toString());
				mSecurity.setTemporaryPasswordUsed(true);

				// The used flag is saved before the view is switched.
				mSecurityCheckDao.updateSecurityCheck(mSecurity);
				jRootApp.loadFirstViewAfterCheckKeyLicence();
			}else{
				error_text_code.setText("Veuillez saisir un code valide");
			}
		});
		
		PanebtnConnect.add(btnConnect,0, 0);
		PanebtnConnect.add(btnAddCode, 1,0);
		// Clearing first keeps repeated calls from stacking rows in main_pane.
		main_pane.getChildren() .clear();
		main_pane.add(connectAppPane, 0, 0);
		main_pane.add(codePane,0,1);
		main_pane.add(PanebtnConnect, 0,2);
	}

	public void loadPopUpConnectApp(String message_error_value){
		GridPane connectAppPane = new GridPane();
		connectAppPane.setPrefWidth(main_pane.getPrefWidth());
		// The two rows split the height 0.7 and 0.3, so 500 gives 350 and 150.
		connectAppPane.setPrefHeight(main_pane.getPrefHeight()*0.7);
		connectAppPane.setHgap(10);
		connectAppPane.setVgap(10);
		connectAppPane.setAlignment(Pos.CENTER);
		
		Label alertLabel = new Label("Attention !!");
		alertLabel.getStyleClass().addAll("text_red_fb3e3e","text-size-80");
		alertLabel.setAlignment(Pos.CENTER);
		alertLabel.setPrefHeight(connectAppPane.getPrefHeight()*0.5);
		alertLabel.setPrefWidth(connectAppPane.getPrefWidth());
		error_message.setText(message_error_value);
		error_message.setPrefHeight(connectAppPane.getPrefHeight()*0.5);
		error_message.setWrapText(true);
		
		connectAppPane.add(alertLabel, 0, 0);
		connectAppPane.add(error_message,0,1);
		
		
		
		GridPane PanebtnConnect = new GridPane();
		PanebtnConnect.setPrefHeight(main_pane.getPrefHeight()*0.3);
		PanebtnConnect.setPrefWidth(main_pane.getPrefWidth());
		PanebtnConnect.setAlignment(Pos.CENTER);
		
		Button btnConnect = new Button("J'AI CONNECT\u00c9 L'APPAREIL");
		btnConnect.getStyleClass().addAll("bg_caribbean_green","text-size-20","bg_radius_1");
		btnConnect.setPrefWidth(PanebtnConnect.getPrefWidth() * 0.4);
		btnConnect.setPrefHeight(PanebtnConnect.getPrefHeight() * 0.3);
		btnConnect.setOnAction(event->{
			jRootApp.loadFirstView();
		});
		
		PanebtnConnect.add(btnConnect,0, 0);
		main_pane.getChildren() .clear();
		main_pane.add(connectAppPane, 0, 0);
		main_pane.add(PanebtnConnect, 0,1);
	}
}
