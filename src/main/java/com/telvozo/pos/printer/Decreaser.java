package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSales;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;

/**
 * What a print job is about (ticket or report id, kind of document, order number, and the NF525 duplicata or
 * payment receipt already recorded for it), carried with the job so that a failed print can be listed and
 * printed again from the error queue.
 */
public class Decreaser {

    private final DataLogicSales dlSales;
    private final String idDocument;
    private final String typeDocument;
    private final int numOrder;
    private Duplicata duplicata;
    private JustificatifPayment justificatifPayment;
    private DuplicataJustificatifPayment duplicataJustificatifPayment;

    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument, Duplicata duplicata, int numOrder) {
        this.dlSales = dlSales;
        this.idDocument = idDocument;
        this.typeDocument = typeDocument;
        this.duplicata = duplicata;
        this.numOrder = numOrder;
    }

    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument, int numOrder,
            JustificatifPayment justificatifPayment) {
        // Each constructor sets at most one of the three attachments, and the others stay null.
        this(dlSales, idDocument, typeDocument, null, numOrder);
        this.justificatifPayment = justificatifPayment;
    }

    public Decreaser(DataLogicSales dlSales, String idDocument, String typeDocument,
            DuplicataJustificatifPayment duplicataJustificatifPayment) {
        // A payment-receipt duplicata has no order number; 0 keeps " n°" out of the description.
        this(dlSales, idDocument, typeDocument, null, 0);
        this.duplicataJustificatifPayment = duplicataJustificatifPayment;
    }

    String getIdDocument() {
        return idDocument;
    }

    /** Line shown in the list of failed prints. */
    String getDescription() {
        // Example: "Ticket n°42 (duplicata 3)". Only the first attachment found is shown, with
        // duplicata taking precedence.
        StringBuilder sb = new StringBuilder(typeDocument == null ? "Document" : typeDocument);
        if (numOrder > 0) {
            sb.append(" n°").append(numOrder);
        }
        if (duplicata != null) {
            sb.append(" (duplicata ").append(duplicata.getImpression_Number()).append(")");
        } else if (justificatifPayment != null) {
            sb.append(" (justificatif ").append(justificatifPayment.getId()).append(")");
        } else if (duplicataJustificatifPayment != null) {
            sb.append(" (duplicata justificatif ").append(duplicataJustificatifPayment.getId()).append(")");
        }
        return sb.toString();
    }
}
