/*
 * Maps one row of the LINES_ORDER table as a JPA entity that can also be marshalled to XML through
 * JAXB. Each line owns four child collections (supplements, items, screen lines and tags) whose
 * rows point back to it through their idLine field. Cascade ALL with orphan removal means that
 * persisting, merging or removing a line does the same to its children, and dropping a child from
 * one of these collections deletes that child's row. A line may link to an Orders row through
 * ID_ORDER. Identity rests on the database-generated id alone, and clone builds a copy whose child
 * collections are cloned element by element.
 */
package fr.brivevio.kitchen.dao.entities;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "LINES_ORDER")
@XmlRootElement
@NamedQueries({
    // Each named query filters on one attribute, and the parameter name matches the field name.
    // For example, findByStatus expects a parameter bound as :status and returns every line with
    // that exact status string.
    @NamedQuery(name = "LinesOrder.findAll", query = "SELECT l FROM LinesOrder l")
    , @NamedQuery(name = "LinesOrder.findById", query = "SELECT l FROM LinesOrder l WHERE l.id = :id")
    , @NamedQuery(name = "LinesOrder.findByName", query = "SELECT l FROM LinesOrder l WHERE l.name = :name")
    , @NamedQuery(name = "LinesOrder.findByStatus", query = "SELECT l FROM LinesOrder l WHERE l.status = :status")
    , @NamedQuery(name = "LinesOrder.findByQuantity", query = "SELECT l FROM LinesOrder l WHERE l.quantity = :quantity")
    , @NamedQuery(name = "LinesOrder.findBySizeProduct", query = "SELECT l FROM LinesOrder l WHERE l.sizeProduct = :sizeProduct")
    , @NamedQuery(name = "LinesOrder.findByNumLine", query = "SELECT l FROM LinesOrder l WHERE l.numLine = :numLine")
})
public class LinesOrder implements Serializable, Cloneable {

    // Stored as NB_PRINT and only changed through setNbPrint; this class never increments it
    // itself.
    @Basic(optional = false)
    @NotNull
    @Column(name = "NB_PRINT")
    private int nbPrint;
    @Basic(optional = false)
    @NotNull
    @Column(name = "HIDDEN")
    private boolean hidden;
    @Basic(optional = false)
    @NotNull
    @Column(name = "SEND_COLOR")
    private boolean sendColor;
    @Basic(optional = false)
    @NotNull
    @Column(name = "LINE_SUIVI")
    private boolean lineSuivi;
    @Size(max = 255)
    @Column(name = "COLOR")
    private String color;
    // Fixed at 1L, so Java serialization accepts streams written by any build that kept this
    // value, whether or not the fields have changed since.
    private static final long serialVersionUID = 1L;
    // Stays null until the entity is persisted; with IDENTITY the database assigns the value on
    // insert. Lines built with the constructors that take no id have no stable equality until that
    // insert has happened.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;
    // Bean Validation rejects null and also the empty string here, because min = 1. The same 1 to
    // 255 character rule applies to status and sizeProduct.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "NAME")
    private String name;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "STATUS")
    private String status;
    // Stored as a double, so a line can hold a fractional quantity such as 0.5.
    @Basic(optional = false)
    @NotNull
    @Column(name = "QUANTITY")
    private double quantity;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "SIZE_PRODUCT")
    private String sizeProduct;
    @Basic(optional = false)
    @NotNull
    @Column(name = "NUM_LINE")
    private int numLine;
    // The relationship is owned by Supplements.idLine, so a row is linked only when the child's
    // idLine is set. Adding a child to this collection without setting its idLine does not write
    // the link.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Supplements> supplementsCollection;
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<Items> itemsCollection;
    // The join column carries an explicitly named foreign key constraint, which is used when JPA
    // generates the schema.
    @JoinColumn(name = "ID_ORDER", referencedColumnName = "ID", foreignKey = @ForeignKey(name = "lines_order_ibfk_1"))
    @ManyToOne // none for a line of a shared order (Tickets)
    private Orders idOrder;
    @Size(max = 255)
    @Column(name = "TYPE_ORDER")
    private String typeOrder;
    @Size(max = 255)
    @Column(name = "TIME_SERVED")
    private String timeServed;
    @Size(max = 255)
    @Column(name = "COMMENT")
    private String comment;
    // Mapped the same way as the supplements collection: the children own the foreign key, and
    // both cascade and orphan removal apply.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<ScreenLineNew> screenLineCollection;
    @Basic(optional = false)
    @NotNull
    @Column(name = "PRINT_WARNING")
    private boolean printWarning;
    @Size(max = 255)
    @Column(name = "ALIAS")
    private String alias;
    @Size(max = 255)
    @Column(name = "IMAGE_PATH")
    private String image_path;
    // The column default only takes effect when JPA generates the schema. The Java field already
    // starts as false, so a new line persists false unless setDisplay_image is called.
    @Basic(optional = false)
    @Column(name = "DISPLAY_IMAGE", columnDefinition = "boolean default false", nullable = false)
    private boolean display_image;
    // Defaults to 0 both in the column definition and as a Java int, so a line with no product set
    // stores 0 rather than null.
    @Basic(optional = false)
    @Column(name = "id_product", columnDefinition = "int default '0'")
    private int id_product;
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
    
    @Basic(optional = false)
    @Column(name = "VALID", columnDefinition = "boolean default false", nullable = false)
    private boolean valid;
    
    @Basic(optional = false)
    @Column(name = "TOP_PRODUCT", columnDefinition = "boolean default false", nullable = false)
    private boolean top_product;
    
    @Basic(optional = false)
    @Column(name = "MIXED_PRODUCT", columnDefinition = "boolean default false", nullable = false)
    private boolean mixedProduct;
    
    // Declared non-null with a default of 0, which matches the Java default for a new line.
    @Column(name = "ID_TICKET_LINE", columnDefinition = "int default 0", nullable = false)
    private int id_ticket_line;

    // @Transient, so this value is never stored and reads back as 0 after the line is loaded from
    // the database. clone does copy it, because the copy is made in memory.
    @Transient
    private int id_line_tmp;

    // Price is stored as a double with a default of 0, and no arithmetic on it happens in this
    // class.
    @Column(name = "PRICE", columnDefinition = "double default '0'")
    private double price;

    @Column(name = "id_category", columnDefinition = "int default '0'")
    private int id_category;

    @Column(name = "categoryName")
    private String categoryName;

    @Column(name = "Siret")
    private String siret;

    @Column(name = "keenio")
    private String keenio;

    @Column(name = "sent_from")
    private String sent_from;

    @Column(name = "franchise_id")
    private String franchise_id;

    // Mapped like the other child collections, with TagLine.idLine as the owning side.
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idLine")
    private Collection<TagLine> tagLineCollection;

    @Column(name = "alias_size")
    private String alias_size;
    
     // Kept separate from quantity; nothing in this class copies one into the other, so callers
     // must set both.
     @Basic(optional = false)
    @Column(name = "OLD_QUANTITY", columnDefinition = "double default '0'")
    private double old_quantity;
     
     // A non-null flag that defaults to false and is changed only through setUpdated.
     @Basic(optional = false)
    @Column(name = "UPDATED", columnDefinition = "boolean default false", nullable = false)
    private boolean updated;

    // JPA needs this no-argument constructor to build instances when it loads rows. Every field
    // keeps its Java default: null for objects, false for booleans and 0 for numbers.
    public LinesOrder() {
    }

    // Sets only the id, which is enough for equals and hashCode to match a loaded line that has
    // the same id.
    public LinesOrder(Integer id) {
        this.id = id;
    }

    // Fills the required columns apart from the flags; the boolean and int columns keep their Java
    // defaults.
    public LinesOrder(Integer id, String name, String status, double quantity, String sizeProduct, int numLine) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
    }

    // Leaves id null so that the database assigns it on insert. The child collections stay null
    // until they are set.
    public LinesOrder(String name, String status, double quantity, String sizeProduct, int numLine, String typeOrder, String timeServed, String comment, String alias) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
        this.typeOrder = typeOrder;
        this.timeServed = timeServed;
        this.comment = comment;
        this.alias = alias;
    }

    public LinesOrder(String name, String status, double quantity, String sizeProduct, int numLine) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.numLine = numLine;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public int getNumLine() {
        return numLine;
    }

    public void setNumLine(int numLine) {
        this.numLine = numLine;
    }

    // @XmlTransient keeps supplements out of the XML produced by JAXB. The items and screen line
    // getters below do the same.
    @XmlTransient
    public Collection<Supplements> getSupplementsCollection() {
        return supplementsCollection;
    }

    public void setSupplementsCollection(Collection<Supplements> supplementsCollection) {
        this.supplementsCollection = supplementsCollection;
    }

    @XmlTransient
    public Collection<Items> getItemsCollection() {
        return itemsCollection;
    }

    public void setItemsCollection(Collection<Items> itemsCollection) {
        this.itemsCollection = itemsCollection;
    }

    public Orders getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(Orders idOrder) {
        this.idOrder = idOrder;
    }

    // Uses only the id, matching equals. Integer.hashCode returns the value itself, so id 42 gives
    // 42 and a null id gives 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Compares only the id and ignores every other column, so two lines with the same id are equal
    // even if their names or quantities differ.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof LinesOrder)) {
            return false;
        }
        LinesOrder other = (LinesOrder) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    // Joining the child collections and idOrder into the string calls their toString as well, and
    // for lazily loaded JPA collections on a managed entity that reads the children.
    @Override
    public String toString() {
        return "LinesOrder{" + "nbPrint=" + nbPrint + ", hidden=" + hidden + ", sendColor=" + sendColor + ", lineSuivi=" + lineSuivi + ", color=" + color + ", id=" + id + ", name=" + name + ", status=" + status + ", quantity=" + quantity + ", sizeProduct=" + sizeProduct + ", numLine=" + numLine + ", supplementsCollection=" + supplementsCollection + ", itemsCollection=" + itemsCollection + ", idOrder=" + idOrder + ", typeOrder=" + typeOrder + ", timeServed=" + timeServed + ", comment=" + comment + ", screenLineCollection=" + screenLineCollection + ", printWarning=" + printWarning + ", alias=" + alias + ", image_path=" + image_path + ", display_image=" + display_image + ", id_product=" + id_product + ", updatedAt=" + updatedAt + ", valid=" + valid + ", top_product=" + top_product + ", mixedProduct=" + mixedProduct + ", id_ticket_line=" + id_ticket_line + ", id_line_tmp=" + id_line_tmp + ", id_category=" + id_category + ", categoryName=" + categoryName + ", siret=" + siret + ", keenio=" + keenio + ", sent_from=" + sent_from + ", franchise_id=" + franchise_id + ", tagLineCollection=" + tagLineCollection + ", alias_size=" + alias_size + ", old_quantity=" + old_quantity + ", updated=" + updated + '}';
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public void setTypeOrder(String typeOrder) {
        this.typeOrder = typeOrder;
    }

    public String getTimeServed() {
        return timeServed;
    }

    public void setTimeServed(String timeServed) {
        this.timeServed = timeServed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @XmlTransient
    public Collection<ScreenLineNew> getScreenLineCollection() {
        return screenLineCollection;
    }

    public void setScreenLineCollection(Collection<ScreenLineNew> screenLineCollection) {
        this.screenLineCollection = screenLineCollection;
    }

    public boolean getPrintWarning() {
        return printWarning;
    }

    public void setPrintWarning(boolean printWarning) {
        this.printWarning = printWarning;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getLineSuivi() {
        return lineSuivi;
    }

    public void setLineSuivi(boolean lineSuivi) {
        this.lineSuivi = lineSuivi;
    }

    public boolean getSendColor() {
        return sendColor;
    }

    public void setSendColor(boolean sendColor) {
        this.sendColor = sendColor;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public void setNbPrint(int nbPrint) {
        this.nbPrint = nbPrint;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public String getAlias(){
        return this.alias;
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    public String getImage_path(){
        return this.image_path;
    }

    public void setImage_path(String image_path){
        this.image_path = image_path;
    }

    public boolean isDisplay_image(){
        return this.display_image;
    }

    public void setDisplay_image(boolean display_image){
        this.display_image = display_image;
    }

    public int getId_product(){
        return this.id_product;
    }

    public void setId_product(int id_product){
        this.id_product = id_product;
    }

    public boolean isTop_product() {
        return top_product;
    }

    public void setTop_product(boolean top_product) {
        this.top_product = top_product;
    }
    
     public boolean isMixedProduct() {
        return mixedProduct;
    }

    public void setMixedProduct(boolean mixedProduct) {
        this.mixedProduct = mixedProduct;
    }


    // Returns a new LinesOrder, or null if cloning fails. Scalar fields and idOrder are copied by
    // super.clone, while each of the four child collections is rebuilt from clones of its
    // elements.
    @Override
    public Object clone(){
        try {
            LinesOrder l = null;
            // Object.clone copies every field shallowly, so the copy shares idOrder and the
            // mutable updatedAt Date with the original, and it keeps the same id.
            l = (LinesOrder) super.clone();
            // The copy always gets a fresh ArrayList; a null collection on the original becomes an
            // empty list on the copy instead of staying null.
            List<Supplements> options = new ArrayList<>();
            if(supplementsCollection != null) {
                for(Supplements option: supplementsCollection){
                    // Each supplement is cloned through its own clone method, so what the copy's
                    // elements contain depends on Supplements.clone.
                    options.add((Supplements)option.clone());
                }
            }
            l.setSupplementsCollection(options);
            List<Items> items = new ArrayList<>();
            if(itemsCollection != null) {
                for(Items item: itemsCollection){
                    items.add((Items)item.clone());
                }
            }
            l.setItemsCollection(items);

            List<ScreenLineNew> screens = new ArrayList<>();
            if(screenLineCollection != null) {
                for(ScreenLineNew screen: screenLineCollection){
                    screens.add((ScreenLineNew)screen.clone());
                }
            }
            l.setScreenLineCollection(screens);

            List<TagLine> tags = new ArrayList<>();
            if(tagLineCollection != null) {
                for(TagLine tag: tagLineCollection){
                    tags.add((TagLine)tag.clone());
                }
            }
            l.setTagLineCollection(tags);

            // Because the id was copied, the clone is equal to the original and has the same
            // hashCode until its id is changed.
            return l;
        } catch (CloneNotSupportedException ex) {
            // Logs the exception at the "severe" level and returns null, so callers must check the
            // result before using it.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

   public int getId_ticket_line() {
        return id_ticket_line;
   }

   public void setId_ticket_line(int id_ticket_line) {
        this.id_ticket_line = id_ticket_line;
    }

    // Holds a value that exists only in memory; see the transient field above.
    public int getId_line_tmp() {
        return id_line_tmp;
    }

    public void setId_line_tmp(int id_line_tmp) {
        this.id_line_tmp = id_line_tmp;
    }

    // isValid and setValid read and write the VALID column, which defaults to false.
    public boolean isValid(){ return valid; }

    public double getPrice(){ return price; }

    public void setPrice(double price){ this.price = price; }

    public void setValid(boolean valid){ this.valid = valid; }

    public int getId_category() {
        return id_category;
    }

    public void setId_category(int id_category) {
        this.id_category = id_category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    // This accessor pair is named getKenio and setKenio but reads and writes the keenio field and
    // its keenio column.
    public String getKenio() {
        return keenio;
    }

    public void setKenio(String keenio) {
        this.keenio = keenio;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }

    public String getFranchise_id() {
        return franchise_id;
    }

    public void setFranchise_id(String franchise_id) {
        this.franchise_id = franchise_id;
    }

    // Unlike the supplements, items and screen line getters, this one has no @XmlTransient. JAXB's
    // default access therefore includes the tags when it marshals a line.
    public Collection<TagLine> getTagLineCollection() {
        return tagLineCollection;
    }

    public void setTagLineCollection(Collection<TagLine> tagLineCollection) {
        this.tagLineCollection = tagLineCollection;
    }
    
    public String getAlias_size() {
        return alias_size;
    }

    public void setAlias_size(String alias_size) {
        this.alias_size = alias_size;
    }
    
     // Returns the stored OLD_QUANTITY value unchanged; nothing in this class derives it from
     // quantity.
     public double getOld_quantity() {
        return old_quantity;
    }

    public void setOld_quantity(double old_quantity) {
        this.old_quantity = old_quantity;
    }
    
    // Reads the UPDATED flag, which is false for a new line until setUpdated(true) is called.
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
