package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

	private int nombreLignesInCammande = 0;
	public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

	int z = 0;

	public synchronized void printLabel(TicketInfo order, String status, List<PrinterInfo> printers,
			Decreaser decreaser) throws IOException, FileNotFoundException {
		int numProducts = 0;
		int plusTardIndex = 0;
		List<TicketLineInfo> linesHasLabel = new ArrayList<>();
		List<ProductTicket> productItemsHasLabel = new ArrayList<>();
		List<ProductTicket> subProducts = new ArrayList<>();
		String orderNum = order.getNumberOrder(true, false);
		for (TicketLineInfo line : order.getLines()) {
			if (line.isNext()) {
				plusTardIndex = numProducts + 1;
				continue;
			} else if (line.getPrinterLabel() > 0) {
				linesHasLabel.add(line);
				numProducts += (int) line.getMultiply();
				if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT)
					for (ProductTicket subProduct : line.getListProducts()) {
						if (subProduct.isPrintSeparatedLabel()) {
							numProducts += (int) line.getMultiply();
							subProduct.setTicketLineInfo(line);
							subProducts.add(subProduct);
						}
					}
				System.out.println("++++++++++++ subProducts 1 : " + subProducts);
			} else if (line.isMenu() || (line.getListProducts() != null && !line.getListProducts().isEmpty()))

				for (ProductTicket product : line.getListProducts()) {
					List<ItemOrderInfo> ingredients = new ArrayList<>();
					if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
						for (ItemOrderInfo ingredient : line.getListIngredients())
							if (ingredient.getIdProduct() == product.getIdProduct()
									&& ingredient.getIdCarte() == product.getIdCarte()
									&& ingredient.getIndex_carte() == product.getIndex_carte())
								ingredients.add(ingredient);
					}
					if (product.getPrinterLabel() > 0
							&& (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || !ingredients.isEmpty())) {
						product.setTicketLineInfo(line);
						numProducts += (int) line.getMultiply();
						productItemsHasLabel.add(product);
					}
				}
		}
		Collections.sort(linesHasLabel, new Comparator<TicketLineInfo>() {
			public int compare(TicketLineInfo l1, TicketLineInfo l2) {
				if (l1.isNext() || l2.isNext()) {
					return -1;
				}
				return l2.getPrinterLabel() - l1.getPrinterLabel();
			}
		});
		Collections.sort(printers, new Comparator<PrinterInfo>() {
			public int compare(PrinterInfo l1, PrinterInfo l2) {
				return l2.getId() - l1.getId();
			}
		});
		GenPDF genPDF = new GenPDF();
		int indexLabel = 1;
		String date = dateFormatterFull.format(new Date());
		for (PrinterInfo printer : printers) {
			// Printer destination label.
			// Label by element
			System.out.println("++++++ linesHasLabel : " + linesHasLabel);
			for (int k = 0; k < linesHasLabel.size(); k++) {
				TicketLineInfo product = linesHasLabel.get(k);
				if (printer != null) {
					if (product.getPrinterLabel() == printer.getId()) {
						for (int z = 1; z <= (int) product.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							StringBuilder ingredientNames = new StringBuilder("");
							if (AppLocal.printIngredientAtLabel
									&& !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListIngredientsIN().size() > 0) {
								int exist = 0;
								for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
									for (ItemOrderInfo SansIngredient : product.getListIngredients())
										if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
											exist = 1;
											break;
										}
									if (exist == 0)
										ingredientNames.append(" + ").append(ingredient.getName());
									exist = 0;
								}
							}
							if (AppLocal.printIngredientExclus && product.getListIngredients().size() > 0) {
								for (ItemOrderInfo ingredient : product.getListIngredients()) {
									if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0)
										ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
								}
							}
							StringBuilder supplementNames = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListSupplements().size() > 0) {
								for (OptionItemOrder supplement : product.getListSupplements()) {
									if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)
											&& !supplement.isHidden_in_kitchen() && !supplement.isConvert_to_product())
										if (supplement.getNumberOption() > 1) {
											supplementNames.append(" + ").append(supplement.getNumberOption())
													.append("x").append(supplement.getNameSupplement())
													.append(loadWeightOption(supplement));
										} else {
											supplementNames.append(" + ").append(supplement.getNameSupplement())
													.append(loadWeightOption(supplement));
										}
								}
							}
							StringBuilder productItems = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListProducts() != null && !product.getListProducts().isEmpty()) {
								for (ProductTicket item : product.getListProducts()) {
									if (!item.isPrintSeparatedLabel()) {
										String full_name_item = (item.getNumberProduct() > 1)
												? (item.getNumberProduct() + " " + item.getNameProduct())
												: item.getNameProduct();
										productItems.append(" + ").append(full_name_item);
										String itemInfos = getTextItem(item, product);
										if (itemInfos != null)
											productItems.append(itemInfos);
									}
								}
							}
							String commentaire = "";
							if (AppLocal.printNote && product.getNote() != null && !product.getNote().isEmpty())
								commentaire = "\n(NB: " + product.getNote() + ")";
							String options = ingredientNames.toString() + supplementNames.toString()
									+ productItems.toString() + commentaire;
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = false;
									boolean lastElement = (k == linesHasLabel.size() - 1
											&& z == (int) product.getMultiply());
									if (lastElement) {
										doCut = true;
									} else if (linesHasLabel.size() > k + 1
											&& linesHasLabel.get(k + 1).getPrinterLabel() != printer.getId()) {
										doCut = true;
									}
									String dateAndBipperOrPlusTard = date;
									if (product.getTime_served() != null
											&& product.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									StringBuilder name = new StringBuilder();
									if (product.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST)
										name.append(product.getSizeProduct()).append(" - ");
									name.append(product.printName());
									if (product.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST)
										name.append(" - ").append(product.getSizeProduct());
									String productSizeAndName = name.toString();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											product.getPlace_served(), "N°" + orderNum, productSizeAndName, numLabel,
											options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (IOException ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								} catch (Exception ex) {
									LogToFile.log("severe", ex.getMessage(), ex);
								}
							}
						}
					}
				}
			} // end of product

			// Imprimer une seul étiquette pour collationner chaque items fait partie d'un
            // menu
			System.out.println("+++++++++++++++ productItemsHasLabel : " + productItemsHasLabel);
			for (int k = 0; k < productItemsHasLabel.size(); k++) {
				ProductTicket product = productItemsHasLabel.get(k);
				TicketLineInfo line = product.getTicketLineInfo();
				if (printer != null) {
					if (product.getPrinterLabel() == printer.getId()) {

						for (int z = 1; z <= (int) line.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							StringBuilder ingredientNames = new StringBuilder("");
							if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
								for (ItemOrderInfo ingredient : line.getListIngredients()) {
									if (ingredient.getIdProduct() == product.getIdProduct()
											&& ingredient.getIdCarte() == product.getIdCarte()
											&& ingredient.getIndex_carte() == product.getIndex_carte())
										ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
								}
							}
							StringBuilder supplementNames = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
								for (OptionItemOrder supplement : line.getListSupplements()) {
									if (!supplement.isHidden_in_kitchen()
											&& supplement.getIdProduct() == product.getIdProduct()
											&& supplement.getIdCarte() == product.getIdCarte()
											&& supplement.getIndex_carte() == product.getIndex_carte())
										supplementNames.append(" + ").append(supplement.getNameSupplement());
								}
							}

							String commentaire = "";
							if (AppLocal.printNote && line.getNote() != null && !line.getNote().isEmpty())
								commentaire = "\n(NB: " + line.getNote() + ")";
							String options = ingredientNames.toString() + supplementNames.toString() + commentaire;
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = true;
									String dateAndBipperOrPlusTard = date;
									if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									String full_name_item = (product.getNumberProduct() > 1)
											? (product.getNumberProduct() + " " + product.getNameProduct())
											: product.getNameProduct();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											line.getPlace_served(), "N°" + orderNum, full_name_item, numLabel, options,
											dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (Exception ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								}
							}
						}
					}
				}
			} // end productItemsHasLabel

			// Imprimer une étiquette séparée pour chaque sous-produit
			System.out.println("+++++++++++++++++ subProducts : " + subProducts);
			for (int k = 0; k < subProducts.size(); k++) {
				ProductTicket subProduct = subProducts.get(k);
				if (printer != null) {
					if (subProduct.getPrinterLabel() == printer.getId()) {
						TicketLineInfo line = subProduct.getTicketLineInfo();
						for (int z = 1; z <= (int) line.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							String options = "";
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = true;
									String dateAndBipperOrPlusTard = date;
									if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									String full_name_item = (subProduct.getNumberProduct() > 1)
											? (subProduct.getNumberProduct() + " " + subProduct.getNameProduct())
											: subProduct.getNameProduct();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											line.getPlace_served(), "N°" + orderNum, full_name_item, numLabel, options,
											dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (IOException ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								} catch (Exception ex) {
									LogToFile.log("severe", ex.getMessage(), ex);
								}
							}
						}
					}
				}
			} // end sub products
		} // end of printer
	}

	private String getName_product(String name_product, String unit, Ticket2 ticket, int sizeDesignation) {
		String itemName;
		if (name_product.length() > sizeDesignation) {
			List<String> chaines = getLines_separate(name_product, sizeDesignation, 0);
			for (int j = 0; j < chaines.size() - 1; j++) {
				String ligne = chaines.get(j);
				String itemName1;
				if (j == 0) {
					itemName1 = ticket
							.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + ligne);
				} else {
					itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
				}
				nombreLignesInCammande++;
				ticket.setBoldText(true);
				ticket.addNewLine(0, itemName1.toUpperCase(), new Object[0]);
				ticket.setBoldText(false);
			}
			String ligne = chaines.get(chaines.size() - 1);
			itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
		} else {
			itemName = ticket
					.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + name_product);
		}
		return itemName;
	}

	private void appendHeader_Marque(Ticket2 ticket, MarqueNFC marqueNF) {
		if (marqueNF != null) {
			if (marqueNF.getCompany() != null) {
				ticket.setTextSize(1, 2);
				ticket.addNewLine(1, marqueNF.getCompany(), new Object[0]);
				ticket.setTextSize(1, 1);
			}
			if (marqueNF.getAdresse1() != null)
				ticket.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
			if (marqueNF.getZipCode() != null && marqueNF.getCity() != null)
				ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(),
						new Object[0]);
			if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
				if (marqueNF.getSiret() != null)
					ticket.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
				if (marqueNF.getIntraTVA() != null)
					ticket.addNewLine(1, "TVA intra : " + marqueNF.getIntraTVA(), new Object[0]);
			}
		}

		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty())
			ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
		if (AppLocal.header != null) {
			ticket.addNewLine(1, AppLocal.header, new Object[0]);
		}
	}

	private void appendHeader(Ticket2 ticket, EnteteInfo entete) {
		if (entete != null) {
			if (entete.getCompany() != null && !entete.getCompany().isEmpty()) {
				ticket.setTextSize(1, 2);
				ticket.addNewLine(1, entete.getCompany(), new Object[0]);
				ticket.setTextSize(1, 1);
			}
			if (entete.getAddress() != null && !entete.getAddress().isEmpty())
				ticket.addNewLine(1, entete.getAddress(), new Object[0]);
			if (entete.getZipCode() != null && !entete.getZipCode().isEmpty() && entete.getCity() != null
					&& !entete.getCity().isEmpty())
				ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity(), new Object[0]);
			if (entete.getCountry() != null && !entete.getCountry().isEmpty())
				ticket.addNewLine(1, "Pays : " + entete.getCountry(), new Object[0]);
			if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
				if (entete.getCodeNAF() != null && !entete.getCodeNAF().isEmpty())
					ticket.addNewLine(1, "Code NAF : " + entete.getCodeNAF(), new Object[0]);
				if (entete.getSiret() != null && !entete.getSiret().isEmpty())
					ticket.addNewLine(1, "Siret : " + entete.getSiret(), new Object[0]);
				if (entete.getTvaIntra() != null && !entete.getTvaIntra().isEmpty())
					ticket.addNewLine(1, "TVA intra : " + entete.getTvaIntra(), new Object[0]);
			}
		}

		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()
				&& !AppLocal.phoneRestaurant.equals(""))
			ticket.addNewLine(1, "TEL: " + AppLocal.phoneRestaurant, new Object[0]);

		if (entete != null && entete.getHeader() != null) {
			ticket.blankLine(1);
			ticket.setTextSize(1, 1);
			ticket.align(1, entete.getHeader());
			ticket.setTextSize(1, 1);
			ticket.blankLine(1);
		}
	}

	private List<String> getLines_separate(String name_product, int sizeDesignation, int prefix) {
		String[] tab_chaines = name_product.split(" ");
		List<String> chaines = new ArrayList<>();
		String chaine_tmp = "";
		for (String chaine : tab_chaines) {
			if (chaine.length() + chaine_tmp.length() + 1 + prefix <= sizeDesignation) {
				chaine_tmp = chaine_tmp + chaine + " ";
			} else {
				String string_to_add = chaine_tmp;
				string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
				chaines.add(string_to_add);
				chaine_tmp = chaine + " ";
			}
		}
		String string_to_add = chaine_tmp;
		string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
		chaines.add(string_to_add);
		return chaines;
	}

	private String getName_Supplement(String name_option, Ticket2 ticket, int sizeDesignation, int prefix,
			String numberOptions) {
		String itemName;
		if (name_option.length() > sizeDesignation) {
			List<String> chaines = getLines_separate(name_option, sizeDesignation, prefix);
			for (int i = 0; i < chaines.size() - 1; i++) {
				String ligne = chaines.get(i);
				String itemName1;
				if (i == 0) {
					itemName1 = ticket.formatMax(
							org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + ligne);
				} else {
					itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
				}
				nombreLignesInCammande++;
				ticket.addNewLine(0, itemName1, new Object[0]);
			}
			String ligne = chaines.get(chaines.size() - 1);
			itemName = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
		} else {
			itemName = ticket.formatMax(
					org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + name_option);
		}
		return itemName;
	}

}
