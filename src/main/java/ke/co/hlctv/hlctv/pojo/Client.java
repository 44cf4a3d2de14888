/*
 * Holds one client record as five strings fixed at construction; there are no setters, so a
 * changed value needs a new Client, and each getter returns exactly the reference passed in, null
 * included.
 */
package ke.co.hlctv.hlctv.pojo;

public class Client {
    private String clientUid;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String dateJoined;

    public Client(String clientUid, String firstName, String lastName, String phoneNumber, String dateJoined) {
        this.clientUid = clientUid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.dateJoined = dateJoined;
    }

    public String getClientUid() {
        return clientUid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDateJoined() {
        return dateJoined;
    }
}
