package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.Session;
import com.telvozo.models.Employee;

import java.util.List;

/**
 * Employees who may pay with their credit ("Crédit Employé"), found by name or by the number of their card.
 */
public class DataLogicEmployees {

    private final Session s;

    /**
     * The column order is ID, NAME, CREDIT, CARTE. Every SELECT in this class must list them in
     * that order.
     */
    private static final SerializerRead EMPLOYEE = dr -> {
        Employee e = new Employee(dr.getInt(1), dr.getString(2), dr.getDouble(3));
        e.setCarte(dr.getString(4));
        return e;
    };

    public DataLogicEmployees(Session s) {
        this.s = s;
    }

    public List<Employee> getEmployees() throws BasicException {
        return s.list("SELECT ID, NAME, CREDIT, CARTE FROM EMPLOYEES ORDER BY NAME", EMPLOYEE);
    }

    public Employee getEmployeesByName(String name) throws BasicException {
        return (Employee) s.find("SELECT ID, NAME, CREDIT, CARTE FROM EMPLOYEES WHERE NAME = ?", EMPLOYEE, name);
    }

    public Employee getEmployeeByCarte(String carte) throws BasicException {
        return (Employee) s.find("SELECT ID, NAME, CREDIT, CARTE FROM EMPLOYEES WHERE CARTE = ?", EMPLOYEE, carte);
    }

    public void saveEmployee(Employee e) throws BasicException {
        // Id 0 marks an employee not yet stored. After the INSERT the generated id is not written
        // back to e, so a second save of the same object inserts again.
        if (e.getId() == 0) {
            s.exec("INSERT INTO EMPLOYEES (NAME, CARTE, CREDIT) VALUES (?, ?, ?)", e.getName(), e.getCarte(), e.getCredit());
        } else {
            s.exec("UPDATE EMPLOYEES SET NAME = ?, CARTE = ?, CREDIT = ? WHERE ID = ?", e.getName(), e.getCarte(), e.getCredit(), e.getId());
        }
    }

    public void deleteEmployee(int id) throws BasicException {
        s.exec("DELETE FROM EMPLOYEES WHERE ID = ?", id);
    }
}
