/*
 * Holds twelve BankJSONItem references, named Site through Team plus Degree and Position, with
 * getters and setters that only store and return the reference given, null until set. Unlike the
 * other beans in this package, it does not implement Serializable, so writing it to an
 * ObjectOutputStream throws NotSerializableException.
 */
package com.melsalia.jo.kafaa.bean;

public  class DefaultValuesChangeLocation {

    public  BankJSONItem getSite() {
        return Site;
    }

    public  void setSite(BankJSONItem site) {
        Site = site;
    }

    public  BankJSONItem getDepartment() {
        return Department;
    }

    public  void setDepartment(BankJSONItem department) {
        Department = department;
    }

    public  BankJSONItem getSection() {
        return Section;
    }

    public  void setSection(BankJSONItem section) {
        Section = section;
    }

    public  BankJSONItem getDivision() {
        return Division;
    }

    public  void setDivision(BankJSONItem division) {
        Division = division;
    }

    public  BankJSONItem getUnit() {
        return Unit;
    }

    public  void setUnit(BankJSONItem unit) {
        Unit = unit;
    }

    public  BankJSONItem getSubSection() {
        return SubSection;
    }

    public  void setSubSection(BankJSONItem subSection) {
        SubSection = subSection;
    }

    public  BankJSONItem getSubDivision() {
        return SubDivision;
    }

    public  void setSubDivision(BankJSONItem subDivision) {
        SubDivision = subDivision;
    }

    public  BankJSONItem getSubUnit() {
        return SubUnit;
    }

    public  void setSubUnit(BankJSONItem subUnit) {
        SubUnit = subUnit;
    }

    public  BankJSONItem getOffice() {
        return Office;
    }

    public  void setOffice(BankJSONItem office) {
        Office = office;
    }

    public  BankJSONItem getTeam() {
        return Team;
    }

    public  void setTeam(BankJSONItem team) {
        Team = team;
    }

    public  BankJSONItem getDegree() {
        return Degree;
    }

    public  void setDegree(BankJSONItem degree) {
        Degree = degree;
    }

    /**
     * Reads Position, the field that setClass fills. Renaming this to a no-argument getClass()
     * would not compile, because Object.getClass() is final.
     */
    public  BankJSONItem getClass2() {
        return Position;
    }

    /**
     * Writes Position. Tools that pair getter and setter names, such as JavaBeans introspection,
     * do not treat this and getClass2 as one property.
     */
    public  void setClass(BankJSONItem position) {
        Position = position;
    }

    /**
     * All twelve fields are declared after their accessors; where they sit in the source does not
     * affect the methods.
     */
    private  BankJSONItem Site;
    private  BankJSONItem Department;
    private  BankJSONItem Section;
    private  BankJSONItem Division;
    private  BankJSONItem Unit;
    private  BankJSONItem SubSection;
    private  BankJSONItem SubDivision;
    private  BankJSONItem SubUnit;
    private  BankJSONItem Office;
    private  BankJSONItem Team;
    private  BankJSONItem Degree;
    private  BankJSONItem Position;


}
