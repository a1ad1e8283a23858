// Stand-in for the game's API: a person's name and gender.
package com.fs.starfarer.api.characters;

public class FullName {
    public enum Gender {
        MALE,
        FEMALE,
        ANY
    }

    private String first;
    private String last;
    private Gender gender;

    public FullName() {
        this("", "", Gender.ANY);
    }

    public FullName(String first, String last, Gender gender) {
        this.first = first;
        this.last = last;
        this.gender = gender;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public Gender getGender() {
        return gender;
    }

    public String getFullName() {
        if (last == null || last.isEmpty()) return first;
        if (first == null || first.isEmpty()) return last;
        return first + " " + last;
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
