/*
 * Groups seven career section beans, each a static nested class that pairs a list of entries with
 * four summary strings: PercentageWeight, ActualValue, PercentActual and Completed. Every entry
 * class carries an int Flag plus its own fields, and one of them, Eduction, keeps its Percent as a
 * float where the others use text. No method here computes, parses or checks anything: callers
 * fill the beans through setters and read the same values back. Every class here implements
 * Serializable, and ArrayList does too, so a filled section can be written with Java serialization
 * as a whole.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer class has no fields or methods of its own. Since every nested class is static, a
 * section bean is created and serialized without any CareerDetails instance, and serializing a
 * CareerDetails carries no data.
 */
public class CareerDetails implements Serializable {

    /**
     * Section of Skill entries. Like the other six sections, it keeps its summary values exactly
     * as the strings it was given, so any arithmetic on them needs parsing by the caller, and that
     * parsing fails for null or non-numeric text.
     */
    public static class SkillsDetails implements Serializable {

        /**
         * One entry in the skills list: a description string and an int Flag.
         */
        public static class Skill implements Serializable {
            private String SkillsDesc;
            /**
             * Stays 0 until setFlag is called, and no value is rejected, so any int is stored.
             */
            private int Flag;

            public String getSkillsDesc() {
                return SkillsDesc;
            }

            public void setSkillsDesc(String skillsDesc) {
                SkillsDesc = skillsDesc;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        /**
         * Package-private with no initializer, so it is null until setItems runs, and code in the
         * same package can also assign it directly. Looping over getItems() on a fresh bean
         * therefore throws NullPointerException.
         */
        ArrayList<Skill> items;
        /**
         * The four summary strings are stored and returned untouched, with no check between them.
         * Null, an empty string or text such as "n/a" are all kept as given.
         */
        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * bean.
         */
        public ArrayList<Skill> getItems() {
            return items;
        }

        public void setItems(ArrayList<Skill> items) {
            // Stores the caller's list reference, not a copy, so later changes made through either
            // reference are seen through the other.
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }

    /**
     * Certifications section, built the same way as SkillsDetails: an items list plus the four
     * summary strings.
     */
    public static class CertificationsDetails implements Serializable {

        public static class Certifications implements Serializable {
            private String CertificationsDesc;
            private int Flag;
            /**
             * Percent is text here, while Eduction keeps its Percent as a float, so code moving
             * values between the two must convert.
             */
            private String Percent;

            public String getPercent() {
                return Percent;
            }

            public void setPercent(String percent) {
                Percent = percent;
            }

            public String getCertificationsDesc() {
                return CertificationsDesc;
            }

            public void setCertificationsDesc(String certificationsDesc) {
                CertificationsDesc = certificationsDesc;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        /**
         * Null until setItems is called, as in every section class, and shared with whoever passed
         * the list in.
         */
        ArrayList<Certifications> items;
        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;

        public ArrayList<Certifications> getItems() {
            return items;
        }

        public void setItems(ArrayList<Certifications> items) {
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }

    /**
     * Appraisal section: a list of Appraisal entries and the same four summary strings.
     */
    public static class AppraisalDetails implements Serializable {

        public static class Appraisal implements Serializable {
            private String Percent;
            /**
             * From and To are plain strings with no format or order check. A To earlier than From,
             * or either one being null, is stored as given.
             */
            private String From;
            private String To;
            private int Flag;

            public String getPercent() {
                return Percent;
            }

            public void setPercent(String percent) {
                Percent = percent;
            }

            public String getFrom() {
                return From;
            }

            public void setFrom(String from) {
                From = from;
            }

            public String getTo() {
                return To;
            }

            public void setTo(String to) {
                To = to;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        /**
         * Same null-until-set, shared-reference behaviour as the other items fields.
         */
        ArrayList<Appraisal> items;
        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;

        public ArrayList<Appraisal> getItems() {
            return items;
        }

        public void setItems(ArrayList<Appraisal> items) {
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }

    /**
     * Service section. Its summary fields are declared before the list, which changes nothing
     * about how the accessors behave.
     */
    public static class ServicePeriod implements Serializable {

        public static class Service implements Serializable {
            private String From;
            private String To;
            /**
             * Year is set on its own and is not derived from From and To, so changing the dates
             * leaves it as it was.
             */
            private String Year;
            private int Flag;

            public String getFrom() {
                return From;
            }

            public void setFrom(String from) {
                From = from;
            }

            public String getTo() {
                return To;
            }

            public void setTo(String to) {
                To = to;
            }

            public String getYear() {
                return Year;
            }

            public void setYear(String year) {
                Year = year;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;
        ArrayList<Service> items;

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }

        /**
         * Returns the live list, so callers that add Service entries through it change this bean.
         */
        public ArrayList<Service> getItems() {
            return items;
        }

        public void setItems(ArrayList<Service> items) {
            this.items = items;
        }
    }

    public static class EducationDetails implements Serializable {

        /**
         * Entry with degree and major text. The class name is spelled Eduction and is written into
         * Java serialization streams, so renaming it stops data serialized earlier from reading
         * back.
         */
        public static class Eduction implements Serializable {
            private String DegreeDesc;
            private String MajorDesc;
            /**
             * A float that starts at 0.0f. It holds about seven significant digits, so 85.25 is
             * stored exactly while 85.1 becomes the nearest float, roughly 85.099998.
             */
            private float Percent;
            private int Flag;

            public String getDegreeDesc() {
                return DegreeDesc;
            }

            public void setDegreeDesc(String degreeDesc) {
                DegreeDesc = degreeDesc;
            }

            public String getMajorDesc() {
                return MajorDesc;
            }

            public void setMajorDesc(String majorDesc) {
                MajorDesc = majorDesc;
            }

            public float getPercent() {
                return Percent;
            }

            public void setPercent(float percent) {
                Percent = percent;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;
        /**
         * Null until setItems is called; holds Eduction entries.
         */
        ArrayList<Eduction> items;

        public ArrayList<Eduction> getItems() {
            return items;
        }

        public void setItems(ArrayList<Eduction> items) {
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }

    /**
     * Training section: Training entries, each a description and a Flag, plus the four summary
     * strings.
     */
    public static class TrainingDetails implements Serializable {

        public static class Training implements Serializable {
            private int Flag;
            private String TrainingDesc;

            public String getTrainingDesc() {
                return TrainingDesc;
            }

            public void setTrainingDesc(String trainingDesc) {
                TrainingDesc = trainingDesc;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;
        /**
         * Same null-until-set, shared-reference behaviour as the other items fields.
         */
        ArrayList<Training> items;

        public ArrayList<Training> getItems() {
            return items;
        }

        public void setItems(ArrayList<Training> items) {
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }

    public static class ExperienceDetails implements Serializable {
        /**
         * Entry bounded by MinPeriod and MaxPeriod, both kept as strings.
         */
        public static class Experience implements Serializable {
            private String MinPeriod;
            /**
             * Nothing keeps MinPeriod at or below MaxPeriod. Comparing them as strings would also
             * order "10" before "9", so a numeric comparison needs parsing first.
             */
            private String MaxPeriod;
            private int Flag;

            public String getMinPeriod() {
                return MinPeriod;
            }

            public void setMinPeriod(String minPeriod) {
                MinPeriod = minPeriod;
            }

            public String getMaxPeriod() {
                return MaxPeriod;
            }

            public void setMaxPeriod(String maxPeriod) {
                MaxPeriod = maxPeriod;
            }

            public int getFlag() {
                return Flag;
            }

            public void setFlag(int flag) {
                Flag = flag;
            }
        }

        private String PercentageWeight;
        private String ActualValue;
        private String PercentActual;
        private String Completed;
        /**
         * Null until setItems is called; holds Experience entries.
         */
        ArrayList<Experience> items;

        public ArrayList<Experience> getItems() {
            return items;
        }

        public void setItems(ArrayList<Experience> items) {
            this.items = items;
        }

        public String getPercentageWeight() {
            return PercentageWeight;
        }

        public void setPercentageWeight(String percentageWeight) {
            PercentageWeight = percentageWeight;
        }

        public String getActualValue() {
            return ActualValue;
        }

        public void setActualValue(String actualValue) {
            ActualValue = actualValue;
        }

        public String getPercentActual() {
            return PercentActual;
        }

        public void setPercentActual(String percentActual) {
            PercentActual = percentActual;
        }

        public String getCompleted() {
            return Completed;
        }

        public void setCompleted(String completed) {
            Completed = completed;
        }
    }
}
