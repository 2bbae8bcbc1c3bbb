/*
 * Carries one user's id, name and password as plain mutable fields, built empty or all at once and
 * read or changed through paired getters and setters.
 */
package com.telnonor.dvir.dao;

/**
 * One row of USER, stored by UserDao.
 */
public class User {

    private Long id;
    private String name;
    private String password;

    public User() {
    }

    /**
     * Stores the three values as given, with no checks, so any of them may be null.
     */
    public User(Long id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
