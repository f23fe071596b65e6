/*
 * Holds a selection of orgs, people, teams and friend entries as four independent lists. Each
 * setter keeps the caller's list itself, so later edits to that list show through the getter, and
 * any list left unset reads as null.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChoosePeopleResultEntity implements Serializable {

    private ArrayList<OrgEntity> orgs;
    private ArrayList<PeopleEntity> people;
    private ArrayList<TeamEntity> teams;
    /**
     * Friends are held as plain strings, not as entity objects like the other three lists.
     */
    private ArrayList<String> friends;

    public ArrayList<OrgEntity> getOrgs() {
        return orgs;
    }

    public void setOrgs(
            ArrayList<OrgEntity> orgs
    ) {
        this.orgs = orgs;
    }

    public ArrayList<PeopleEntity> getPeople() {
        return people;
    }

    public void setPeople(
            ArrayList<PeopleEntity> people
    ) {
        this.people = people;
    }

    public ArrayList<TeamEntity> getTeams() {
        return teams;
    }

    public void setTeams(
            ArrayList<TeamEntity> teams
    ) {
        this.teams = teams;
    }

    public ArrayList<String> getFriends() {
        return friends;
    }

    public void setFriends(
            ArrayList<String> friends
    ) {
        this.friends = friends;
    }


}
