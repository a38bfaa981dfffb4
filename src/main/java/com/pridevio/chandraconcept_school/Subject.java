/*
 * Models a tree of named levels: a subject holds chapters and each chapter holds lessons. The
 * lists passed to the constructors are stored and returned as the same references, so the caller
 * and the model share them. The nested classes are static, so chapters and lessons can be built on
 * their own.
 */
package com.pridevio.chandraconcept_school;

import java.util.ArrayList;

public class Subject {
    private String name;
    private ArrayList<Chapter> chapters;

    public Subject(String name, ArrayList<Chapter> chapters){
        this.name = name;
        this.chapters = chapters;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return name;
    }

    /**
     * Built independently of any Subject; a Subject groups chapters only through the list given to
     * it.
     */
    public static class Chapter{
        private String name;
        private ArrayList<Lesson> lessons;

        public Chapter(String name, ArrayList<Lesson> lessons){
            this.name = name;
            this.lessons = lessons;
        }

        public ArrayList<Lesson> getLessons() {
            return lessons;
        }

        public String getName() {
            return name;
        }

        /**
         * Holds only a name; the lesson's text is read through the name getters.
         */
        public static class Lesson{
            private String name;

            public Lesson(String name, String ideas){
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public String getNote() {
                return name;
            }
        }
    }
}
