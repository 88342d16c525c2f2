package com.telvozo.pos.panels;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import java.util.ArrayList;
import java.util.List;

/** Figures of a till period for the Z reports: sales, payments by mode, taxes, products, categories, users. */
public class PaymentsModel {

    private int sales;
    private double salesBase;
    private double salesTax;
    private final List<PaymentsLine> paymentLines = new ArrayList<>();
    private final List<TaxLineInfo> saleLines = new ArrayList<>();
    private final List<ProductSalesLine> productSalesLines = new ArrayList<>();
    private final List<CategorySalesLine> categorySalesLines = new ArrayList<>();
    private final List<UserCaisseInfo> m_users = new ArrayList<>();

    public List<PaymentsLine> getPaymentLines() {
        return paymentLines;
    }

    public List<TaxLineInfo> getSaleLines() {
        return saleLines;
    }

    public List<ProductSalesLine> getProductSalesLines() {
        return productSalesLines;
    }

    public List<CategorySalesLine> getCategorySalesLines() {
        return categorySalesLines;
    }

    public List<UserCaisseInfo> getM_users() {
        return m_users;
    }

    public String printSales() {
        return Formats.INT.formatValue(sales);
    }

    public String printPayments() {
        return Formats.INT.formatValue(paymentLines.size());
    }

    public String printPaymentsTotal() {
        double total = 0;
        for (PaymentsLine line : paymentLines) {
            total += line.value;
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public String printSalesBase() {
        double base = salesBase;
        for (TaxLineInfo line : saleLines) {
            base += line.getSumHT();
        }
        return Formats.CURRENCY.formatValue(base);
    }

    public String printTaxTotal() {
        double total = salesTax;
        for (TaxLineInfo line : saleLines) {
            total += line.getAmount();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public String printSalesTotal() {
        double total = salesBase + salesTax;
        for (TaxLineInfo line : saleLines) {
            total += line.getSumTTC();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public String printProductTotalPrice() {
        double total = 0;
        for (ProductSalesLine line : productSalesLines) {
            total += line.getProductPriceTotal();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public String printCategorySalesTotal() {
        double total = 0;
        for (CategorySalesLine line : categorySalesLines) {
            total += line.getCategorySum();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public static class PaymentsLine {

        private final String type;
        private final double value;

        public PaymentsLine(String type, double value) {
            this.type = type;
            this.value = value;
        }

        public String printType() {
            return type;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }
    }

    public static class ProductSalesLine {

        private final String productName;
        private final double productUnits;
        private final double productPrice;

        public ProductSalesLine(String productName, double productUnits, double productPrice) {
            this.productName = productName;
            this.productUnits = productUnits;
            this.productPrice = productPrice;
        }

        public String printProductName() {
            return productName;
        }

        public double getProductUnits() {
            return productUnits;
        }

        public String printProductUnits() {
            return Formats.QTT.formatValue(productUnits);
        }

        public double getProductPrice() {
            return productPrice;
        }

        public double getProductPriceTotal() {
            return productPrice * productUnits;
        }
    }

    public static class CategorySalesLine {

        private final String categoryName;
        private final double categoryUnits;
        private final double categorySum;

        public CategorySalesLine(String categoryName, double categoryUnits, double categorySum) {
            this.categoryName = categoryName;
            this.categoryUnits = categoryUnits;
            this.categorySum = categorySum;
        }

        public String printCategoryName() {
            return categoryName;
        }

        public double getCategoryUnits() {
            return categoryUnits;
        }

        public String printCategoryUnits() {
            return Formats.QTT.formatValue(categoryUnits);
        }

        public double getCategorySum() {
            return categorySum;
        }
    }
}
